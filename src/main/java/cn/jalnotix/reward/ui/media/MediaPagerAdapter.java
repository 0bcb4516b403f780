/*
 * Supplies one page fragment per ServerImageBean and chooses its type from the item's kind.
 * FragmentStatePagerAdapter calls getItem only when a page is needed.
 */
package cn.jalnotix.reward.ui.media;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import cn.jalnotix.reward.data.post.ServerImageBean;
import cn.jalnotix.reward.data.post.ServerVideoBean;

import java.util.List;
import java.util.Map;

public class MediaPagerAdapter extends FragmentStatePagerAdapter {

    List<ServerImageBean> images;
    Map<String, ServerVideoBean> videos;

    public MediaPagerAdapter(FragmentManager fm, List<ServerImageBean> images, Map<String, ServerVideoBean>
            videos) {
        super(fm);
        this.images = images;
        this.videos = videos;
    }

    @Override
    public Fragment getItem(int i) {
        // Checks run in order: video, GIF, GIF-as-MP4, otherwise still image. A video looks up its
        // ServerVideoBean with the id as a string key, so id 42 reads "42", and a missing key
        // passes null.
        ServerImageBean image = images.get(i);
        Fragment fragment;
        if (image.imageIsVideo()) {
            String imageId = "" + image.id;
            fragment = VideoBrowseFragment.newInstance(image, videos.get(imageId));
        } else if (image.imageIsGif()) {
            fragment = GifFragment.newInstance(image);
        } else if (image.imageIsGifMp4()) {
            fragment = GifVideoFragment.newInstance(image);
        } else {
            fragment = ImageFragment.newInstance(image);
        }
        return fragment;
    }

    @Override
    public int getCount() {
        // A null list counts as zero pages.
        return images == null ? 0 : images.size();
    }
}
