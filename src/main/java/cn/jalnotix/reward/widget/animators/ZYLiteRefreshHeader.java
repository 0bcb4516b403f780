/*
 * SmartRefreshLayout drives the header through the RefreshHeader callbacks: onMoving while the
 * user pulls or the layout springs back, onStartAnimator when the refresh begins, and onFinish
 * when it ends. The icon's scale and rotation follow the pull. A RotateAnimation built once in the
 * constructor spins the icon during the refresh. reset returns the icon to scale 0 with no
 * rotation, which is also its state right after construction.
 */
package cn.jalnotix.reward.widget.animators;

import android.content.Context;
import android.support.annotation.NonNull;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;

import cn.jalnotix.reward.R;

import com.scwang.smartrefresh.layout.api.RefreshHeader;
import com.scwang.smartrefresh.layout.api.RefreshLayout;

/**
 * Light pull-to-refresh header for SmartRefreshLayout: one loading icon that grows and turns with
 * the pull, spins while refreshing and is put back by reset().
 */
public class ZYLiteRefreshHeader extends FrameLayout implements RefreshHeader {
    private ImageView iconView;
    private RotateAnimation spinAnimation;

    public ZYLiteRefreshHeader(Context context) {
        this(context, null);
    }

    public ZYLiteRefreshHeader(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ZYLiteRefreshHeader(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        float density = getResources().getDisplayMetrics().density;
        // The header needs at least 60dp of height; the 28dp icon is centred in it.
        setMinimumHeight((int) (60 * density));
        iconView = new ImageView(context);
        iconView.setImageResource(R.drawable.draw_loading);
        int size = (int) (28 * density);
        addView(iconView, new LayoutParams(size, size, Gravity.CENTER));

        // One full turn every 800ms around the icon's own centre. It is linear and repeats until
        // cleared, so the spin neither eases nor stops on its own.
        spinAnimation = new RotateAnimation(0, 360, Animation.RELATIVE_TO_SELF, 0.5f,
                Animation.RELATIVE_TO_SELF, 0.5f);
        spinAnimation.setDuration(800);
        spinAnimation.setRepeatCount(Animation.INFINITE);
        spinAnimation.setInterpolator(new LinearInterpolator());
        reset();
    }

    @NonNull
    @Override
    public View getView() {
        return this;
    }

    @Override
    public void onMoving(boolean isDragging, float percent, int offset, int height, int maxDragHeight) {
        // While the header springs back with the spin still running, scale and rotation are left
        // alone so the spinning icon keeps its full size. During a drag they always follow the
        // finger.
        if (!isDragging && iconView.getAnimation() != null) {
            return;
        }
        // Scale stops growing at a full pull but rotation does not. For example, percent 0.5 gives
        // scale 0.5 and 90 degrees; percent 1.4 gives scale 1 and 252 degrees.
        float scale = Math.min(1f, Math.max(0f, percent));
        iconView.setScaleX(scale);
        iconView.setScaleY(scale);
        iconView.setRotation(percent * 180f);
    }

    @Override
    public void onStartAnimator(@NonNull RefreshLayout refreshLayout, int height, int maxDragHeight) {
        // Forced to full size in case the last onMoving left the icon smaller.
        iconView.setScaleX(1f);
        iconView.setScaleY(1f);
        iconView.startAnimation(spinAnimation);
    }

    @Override
    public int onFinish(@NonNull RefreshLayout refreshLayout, boolean success) {
        iconView.clearAnimation();
        // The returned value is the delay in milliseconds that SmartRefreshLayout waits before
        // closing the header; 0 closes it at once.
        return 0;
    }

    /**
     * Stops the spin and shrinks the icon back to its hidden start state.
     */
    public void reset() {
        iconView.clearAnimation();
        iconView.setRotation(0f);
        iconView.setScaleX(0f);
        iconView.setScaleY(0f);
    }
}
