package com.jude.swipbackhelper;

import android.app.Activity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.FrameLayout;

/**
 * Stand-in for Jude's SwipeBackLayout (library not served): holds the window content; a drag from
 * the left edge moves it right, and letting go past half the width finishes the activity.
 */
public class SwipeBackLayout extends FrameLayout {

    private static final float CLOSE_PERCENT = 0.5f;

    private final Activity activity;
    private View content;
    private boolean enableGesture = true;
    private float edgePercent = 0.1f;
    private float sensitivity = 0.5f;
    private float downX;
    private float downY;
    private boolean dragging;

    /**
     * Draws no edge shadow or scrim, unlike the library's layout.
     */
    public SwipeBackLayout(Activity activity) {
        super(activity);
        this.activity = activity;
    }

    void attach(ViewGroup decor) {
        content = decor.getChildAt(0);
        decor.removeView(content);
        addView(content);
        decor.addView(this, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
    }

    void setEnableGesture(boolean enable) {
        enableGesture = enable;
    }

    void setEdgePercent(float percent) {
        edgePercent = percent;
    }

    void setSensitivity(float sensitivity) {
        this.sensitivity = sensitivity;
    }

    private int slop() {
        int base = ViewConfiguration.get(getContext()).getScaledTouchSlop();
        return (int) (base * (2f - Math.max(0f, Math.min(1f, sensitivity))));
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (!enableGesture) {
            return false;
        }
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = ev.getX();
                downY = ev.getY();
                dragging = false;
                break;
            case MotionEvent.ACTION_MOVE:
                float dx = ev.getX() - downX;
                if (downX <= getWidth() * edgePercent && dx > slop()
                        && Math.abs(dx) > Math.abs(ev.getY() - downY)) {
                    dragging = true;
                }
                break;
            default:
                break;
        }
        return dragging;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (!dragging) {
            return super.onTouchEvent(ev);
        }
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_MOVE:
                content.setTranslationX(Math.max(0f, ev.getX() - downX));
                return true;
            // Release is judged by distance only and the finish has no slide-out; the library
            // settles the view off screen with a ViewDragHelper and also closes on a fast fling.
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                dragging = false;
                if (content.getTranslationX() > getWidth() * CLOSE_PERCENT) {
                    activity.finish();
                    activity.overridePendingTransition(0, 0);
                } else {
                    content.animate().translationX(0f).start();
                }
                return true;
            default:
                return true;
        }
    }
}
