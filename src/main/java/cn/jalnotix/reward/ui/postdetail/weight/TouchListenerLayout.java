/*
 * A LinearLayout that reports touch phases and horizontal swipes to a PressListener while still
 * passing each event on to its children. Without a listener it behaves like a plain LinearLayout.
 */
package cn.jalnotix.reward.ui.postdetail.weight;

import android.content.Context;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.LinearLayout;

/**
 * 类功能 触摸监听器
 */

public class TouchListenerLayout extends LinearLayout {
    private PressListener listener;
    /**
     * Raw x of the last down event, which the up handler turns into the horizontal distance moved.
     */
    private float downX;

    public TouchListenerLayout(Context context) {
        super(context);
    }

    public TouchListenerLayout(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public TouchListenerLayout(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (listener == null) {
            return super.dispatchTouchEvent(ev);
        }
        boolean handled = super.dispatchTouchEvent(ev);
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                listener.onTouchDown();
                downX = ev.getRawX();
                // Returning true on down keeps the rest of the gesture coming to this layout even
                // if no child handles it.
                return true;
            case MotionEvent.ACTION_MOVE:
                listener.onTouchMove();
                break;
            case MotionEvent.ACTION_UP:
                listener.onTouchUp();
                // 抬起时downX保存水平滑动距离
                downX = ev.getRawX() - downX;
                // The threshold is 140 raw pixels: a press at x 100 released at 300 gives 200 and
                // counts as a swipe right, while any distance from -140 to 140 reports no swipe.
                if (downX > 140.0F) {
                    listener.onSwipeRight();
                }
                if (downX < -140.0F) {
                    listener.onSwipeLeft();
                }
                break;
            default:
                break;
        }
        return handled;
    }

    public void setOnPressListener(PressListener listener) {
        this.listener = listener;
    }

    public interface PressListener {
        void onTouchDown();

        void onSwipeRight();

        void onSwipeLeft();

        void onTouchMove();

        void onTouchUp();
    }
}
