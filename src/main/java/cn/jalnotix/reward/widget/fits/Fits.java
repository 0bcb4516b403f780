/*
 * Layouts that apply system window insets to their children themselves implement this.
 */
package cn.jalnotix.reward.widget.fits;

import android.graphics.Rect;

/**
 * 标记自行处理SystemWindowInsets的布局
 */
public interface Fits {
    boolean fitSystemWindows(Rect insets);
}
