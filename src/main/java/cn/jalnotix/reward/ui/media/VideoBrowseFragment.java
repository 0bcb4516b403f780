/*
 * Plays one video page inside the media pager. newInstance stores the image and video beans as
 * arguments, and onCreate reads them back. Playback starts in onViewCreated when the page is
 * already visible, and setUserVisibleHint starts or stops it as the pager switches pages.
 * resolveUrl takes the first non-empty address from a fixed order tracked by urlIndex. onPause
 * saves the player position, resets that index and releases the shared media player.
 */
package cn.jalnotix.reward.ui.media;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.ButterKnife;
import butterknife.Unbinder;

import cn.jzvd.JZVideoPlayer;
import cn.jzvd.JZVideoPlayerStandard;
import cn.jalnotix.reward.player.RewardVideoPlayer;
import cn.jzvd.JZMediaManager;
import cn.jalnotix.base.util.ToastUtil;
import cn.jalnotix.reward.R;
import cn.jalnotix.reward.data.post.ServerImageBean;
import cn.jalnotix.reward.data.post.ServerVideoBean;
import cn.jalnotix.reward.player.PlayerManager;

public class VideoBrowseFragment extends BaseMediaFragment {

    private Unbinder unbinder;
    private ServerImageBean image;
    private ServerVideoBean video;
    private JZVideoPlayerStandard player;
    /**
     * Which address resolveUrl tries first, from 0 to 3; onPause resets it to 0.
     */
    private int urlIndex = 0;
    /**
     * Created in onCreateView. Messages 100 and 101 restart playback, and onPause clears any that
     * are pending.
     */
    private Handler handler;

    public static VideoBrowseFragment newInstance(ServerImageBean image, ServerVideoBean video) {
        VideoBrowseFragment fragment = new VideoBrowseFragment();
        Bundle bundle = new Bundle();
        bundle.putSerializable("IMAGE", image);
        bundle.putSerializable("VIDEO", video);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        if (bundle != null) {
            image = (ServerImageBean) bundle.getSerializable("IMAGE");
            video = (ServerVideoBean) bundle.getSerializable("VIDEO");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_media_browse_video, container, false);
        unbinder = ButterKnife.bind(this, view);
        handler = new PlaybackHandler();
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        if (this.image != null) {
        }
        player = (JZVideoPlayerStandard) view.findViewById(R.id.playerView);
        // Starts at once only when this is the visible page; otherwise playback waits for
        // setUserVisibleHint(true).
        if (getUserVisibleHint()) {
            playVideo();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // The position is saved before stopVideo releases the player.
        PlayerManager.getInstance().savePosition();
        urlIndex = 0;
        stopVideo();
        // Dropping pending messages keeps a queued restart from starting playback after the pause.
        handler.removeCallbacksAndMessages(null);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser) {
            playVideo();
        } else {
            stopVideo();
        }
    }

    private void playVideo() {
        // Nothing plays when there is no video bean. The cast below requires the playerView in the
        // layout to be a RewardVideoPlayer.
        if (video != null) {
            String url = resolveUrl();
            if (TextUtils.isEmpty(url)) {
                ToastUtil.show("未找到合适的视频播放地址");
            } else {
                player.setUp(url, JZVideoPlayer.SCREEN_WINDOW_FULLSCREEN, "");
                // The image id serves as the title in setVideoInfo, passed with the play count,
                // danmu count and duration.
                String title = image.id;
                ((RewardVideoPlayer) player).setVideoInfo(video.playCount, image.danmuCount, video.videoDur, title, true);
                player.startVideo();
            }
        }
    }

    private void stopVideo() {
        // Releases the player held by JZMediaManager.instance(), not one owned by this page.
        JZMediaManager.instance().releaseMediaPlayer();
    }

    // Tries the available video URLs in order until a non-empty one is found
    private String resolveUrl() {
        String url = "";
        // urlIndex advances past each empty address and the method recurses. Example: urlExt empty
        // and urlsrc "a" returns "a" and leaves urlIndex at 1, so later calls skip urlExt until
        // onPause resets it. Case 3 returns urlWithWM even when empty, which ends the recursion
        // after at most three steps.
        switch (urlIndex) {
            case 0:
                url = video.urlExt;
                break;
            case 1:
                url = video.urlsrc;
                break;
            case 2:
                url = video.originUrl;
                break;
            case 3:
                return video.urlWithWM;
        }
        if (TextUtils.isEmpty(url)) {
            urlIndex++;
            url = resolveUrl();
        }
        return url;
    }

    private class PlaybackHandler extends Handler {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Both codes release the player and set it up again from the current urlIndex.
            switch (msg.what) {
                case 100:
                case 101:
                    stopVideo();
                    playVideo();
                    break;
            }
        }
    }
}
