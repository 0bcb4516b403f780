package com.jude.swipbackhelper;

import android.app.Activity;
import android.view.ViewGroup;

/**
 * Stand-in for Jude's SwipeBackPage (library not served): the swipe-back settings of one activity.
 * After onPostCreate the activity's window content sits in a SwipeBackLayout that follows a drag
 * from the left edge and closes the activity when let go far enough.
 */
public class SwipeBackPage {

    Activity activity;
    private SwipeBackLayout layout;
    private boolean swipeBackEnable = true;
    private boolean relateEnable;
    private float edgePercent = 0.1f;
    private float sensitivity = 0.5f;

    SwipeBackPage(Activity activity) {
        this.activity = activity;
    }

    void onPostCreate() {
        ViewGroup decor = (ViewGroup) activity.getWindow().getDecorView();
        if (layout == null && decor.getChildCount() > 0) {
            layout = new SwipeBackLayout(activity);
            layout.attach(decor);
        }
        apply();
    }

    private void apply() {
        if (layout != null) {
            layout.setEnableGesture(swipeBackEnable);
            layout.setEdgePercent(edgePercent);
            layout.setSensitivity(sensitivity);
        }
    }

    /** Whether a swipe closes the activity. */
    public SwipeBackPage setSwipeBackEnable(boolean enable) {
        swipeBackEnable = enable;
        apply();
        return this;
    }

    /** Part of the screen width, from the left, where a swipe may start (0.2 = left 20%). */
    public SwipeBackPage setSwipeEdgePercent(float percent) {
        edgePercent = percent;
        apply();
        return this;
    }

    /** How readily a sideways move counts as a swipe: 0 slow to 1 sensitive. */
    public SwipeBackPage setSwipeSensitivity(float sensitivity) {
        this.sensitivity = sensitivity;
        apply();
        return this;
    }

    /** Whether the activity below slides along; kept as a setting, the page below is not moved. */
    public SwipeBackPage setSwipeRelateEnable(boolean enable) {
        relateEnable = enable;
        return this;
    }
}
