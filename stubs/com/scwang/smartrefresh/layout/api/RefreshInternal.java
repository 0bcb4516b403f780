package com.scwang.smartrefresh.layout.api;

import android.support.annotation.NonNull;
import android.view.View;

/**
 * Stand-in for SmartRefreshLayout's RefreshInternal (library not served): what a header or footer
 * view hears from the layout that holds it.
 */
public interface RefreshInternal {

    /** The view the layout shows above (header) or below (footer) its content. */
    @NonNull
    View getView();

    /**
     * Called while the header/footer is pulled out or springs back.
     *
     * @param isDragging    true while a finger drags, false while it animates back
     * @param percent       offset / height (1 = fully out, above 1 = pulled past it)
     * @param offset        how far it is out, in pixels
     * @param height        its own height in pixels
     * @param maxDragHeight the furthest it can be pulled, in pixels
     */
    void onMoving(boolean isDragging, float percent, int offset, int height, int maxDragHeight);

    /** Refreshing or loading has started (the listener is called right after). */
    void onStartAnimator(@NonNull RefreshLayout refreshLayout, int height, int maxDragHeight);

    /**
     * Refreshing or loading has finished.
     *
     * @return how long in milliseconds the finish state stays shown before the content springs back
     */
    int onFinish(@NonNull RefreshLayout refreshLayout, boolean success);
}
