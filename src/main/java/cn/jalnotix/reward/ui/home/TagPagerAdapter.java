/*
 * Feeds the home pager one RecommendFragment per tag, all built at once in the constructor. Page
 * titles read the tag list live, but the fragment list never changes after construction. A new set
 * of tags therefore needs a new adapter, which is what HomeFragment creates.
 */
package cn.jalnotix.reward.ui.home;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import cn.jalnotix.reward.data.navtag.NavigatorTag;
import cn.jalnotix.reward.ui.recommend.RecommendFragment;

import java.util.LinkedList;
import java.util.List;

class TagPagerAdapter extends FragmentStatePagerAdapter {
    /**
     * The same list object the caller passed, with no copy made, so it can change under the
     * adapter.
     */
    List<NavigatorTag> tags;
    private List<Fragment> fragments;

    TagPagerAdapter(FragmentManager fm, List<NavigatorTag> tags) {
        super(fm);
        this.fragments = new LinkedList<>();
        this.tags = tags;

        for (NavigatorTag tag : tags) {
            fragments.add(RecommendFragment.newInstance(tag));
        }
    }

    @Override
    public Fragment getItem(int position) {
        // Returns the prebuilt instance for the position rather than creating a new fragment.
        return fragments == null ? null : fragments.get(position);
    }

    @Override
    public int getCount() {
        return fragments == null ? 0 : fragments.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return tags.get(position).name;
    }
}
