/*
 * Plays the video form of an animated image inside the media browser. newInstance stores the bean
 * as an argument; onViewCreated derives videoUrl from it only when bean.imageIsGifMp4() holds, and
 * setUserVisibleHint then starts full-screen playback when the page becomes visible or releases
 * the shared media player when it is hidden. Pausing calls release on PlayerManager, and a tap
 * asks an enclosing MediaDialogFragment to dismiss if idle.
 */
package cn.jalnotix.reward.ui.media;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import cn.jzvd.JZVideoPlayer;
import cn.jzvd.JZVideoPlayerStandard;
import cn.jzvd.JZMediaManager;
import cn.jalnotix.reward.R;
import cn.jalnotix.reward.data.post.ServerImageBean;
import cn.jalnotix.reward.player.PlayerManager;
import cn.jalnotix.reward.widget.RoundProgressBar;
import cn.jalnotix.reward.widget.image.WebImageView;

public class GifVideoFragment extends BaseMediaFragment {

    @BindView(R.id.ivProgressBg)
    ImageView loadingBg;
    @BindView(R.id.roundPBar)
    RoundProgressBar progressBar;
    @BindView(R.id.pvThumbImg)
    WebImageView thumbView;
    @BindView(R.id.playerView)
    JZVideoPlayerStandard playerView;
    private Unbinder unbinder;
    private ServerImageBean bean;
    /**
     * Stays null unless the bean passes imageIsGifMp4, and then setUserVisibleHint never starts
     * playback.
     */
    private String videoUrl;

    public static GifVideoFragment newInstance(@NonNull ServerImageBean imageBean) {
        GifVideoFragment fragment = new GifVideoFragment();
        Bundle bundle = new Bundle();
        bundle.putSerializable("GIF_VIDEO", imageBean);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        final View view = inflater.inflate(R.layout.fragment_media_browser_gif_video, container, false);
        unbinder = ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void onViewCreated(final View view, @Nullable final Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        Bundle bundle = getArguments();
        if (bundle != null) {
            bean = (ServerImageBean) bundle.getSerializable("GIF_VIDEO");
            if (bean.imageIsGifMp4()) {
                videoUrl = ServerImageBean.parseGifVideoUrl(bean.id);
            }
            // A hint set before the view existed found no videoUrl; replaying it here starts
            // playback for a page that is already visible.
            if (getUserVisibleHint()) {
                setUserVisibleHint(true);
            }
            playerView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(final View v) {
                    if (getParentFragment() instanceof MediaDialogFragment) {
                        MediaDialogFragment dialogFragment = (MediaDialogFragment) getParentFragment();
                        if (dialogFragment != null) {
                            dialogFragment.dismissIfIdle();
                        }
                    }
                }
            });
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Each pause calls release on the PlayerManager singleton, whether or not this page was
        // playing.
        PlayerManager.getInstance().release();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);

        // Both branches touch a shared player, so hiding this page releases whatever that player
        // holds, not only this page's video.
        if (isVisibleToUser) {
            if (!TextUtils.isEmpty(videoUrl)) {
                // Every visible hint sets the video up again and starts it, so each return to the
                // page replays it.
                playerView.setUp(videoUrl, JZVideoPlayer.SCREEN_WINDOW_FULLSCREEN);
                playerView.startVideo();
            }
        } else {
            JZMediaManager.instance().releaseMediaPlayer();
        }
    }
}
