/*
 * Extends the JiaoZi standard player with a full-size overlay image that draws a post's play
 * count, danmu count and duration over the video, and chooses how the thumbnail is scaled.
 */
package cn.jalnotix.reward.player;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;
import android.widget.ImageView;

import cn.jalnotix.reward.ui.postlist.weight.PostCoverDrawable;
import cn.jzvd.JZVideoPlayerStandard;

/**
 * The app's video player: JiaoZi's standard player with the post cover's overlay (play count,
 * danmu count, duration) drawn by PostCoverDrawable.
 */
public class RewardVideoPlayer extends JZVideoPlayerStandard {

    private ImageView coverView;

    public RewardVideoPlayer(Context context) {
        super(context);
    }

    public RewardVideoPlayer(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Shows the counts and the duration (seconds) over the cover; a long picture (portrait or
     * square video) keeps its whole cover in view.
     */
    public void setVideoInfo(int playCount, int danmuCount, int duration, String videoId, boolean longPic) {
        // The overlay view is created and added only on the first call; later calls just swap its
        // drawable, so repeated calls never stack extra views.
        if (coverView == null) {
            coverView = new ImageView(getContext());
            coverView.setScaleType(ImageView.ScaleType.FIT_XY);
            addView(coverView, new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        }
        // A fresh drawable is built on every call, so counts from an earlier call never linger.
        PostCoverDrawable cover = new PostCoverDrawable(3);
        cover.setPlayCount(playCount);
        cover.setDanmuCount(danmuCount);
        cover.setDuration(duration);
        coverView.setImageDrawable(cover);
        // A long picture fits whole inside the thumbnail with space around it; any other fills the
        // view and crops what overflows.
        thumbImageView.setScaleType(longPic ? ImageView.ScaleType.FIT_CENTER : ImageView.ScaleType.CENTER_CROP);
    }
}
