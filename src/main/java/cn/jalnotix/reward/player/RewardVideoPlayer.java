package cn.jalnotix.reward.player;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import cn.jalnotix.base.util.DensityUtil;
import cn.jzvd.JZVideoPlayerStandard;

/**
 * The app's video player: JiaoZi's standard player with the cover info the post lists show
 * (play count, danmu count, duration).
 */
public class RewardVideoPlayer extends JZVideoPlayerStandard {

    private TextView infoView;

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
        if (infoView == null) {
            infoView = new TextView(getContext());
            infoView.setTextColor(Color.WHITE);
            infoView.setBackgroundColor(0x66000000);
            addView(infoView, new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT,
                    LayoutParams.WRAP_CONTENT, Gravity.BOTTOM));
        }
        infoView.setText(playCount + "次播放  " + danmuCount + "弹幕  "
                + DensityUtil.formatDuration(duration * 1000L));
        thumbImageView.setScaleType(longPic ? ImageView.ScaleType.FIT_CENTER : ImageView.ScaleType.CENTER_CROP);
    }
}
