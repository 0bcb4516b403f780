/*
 * Contract by which a navigator feeds its indicator the pager's scroll, selection and state
 * events, together with the laid-out title rectangles the indicator positions itself against.
 */
package cn.jalnotix.reward.widget.indicator;

import android.graphics.Rect;

import java.util.List;

/**
 * The mark under the tab titles of a CommonNavigator. Implementations are Views laid over the
 * titles.
 */
public interface PagerIndicator {
    void onPageScrolled(int position, float positionOffset, int positionOffsetPixels);

    void onPageSelected(int position);

    void onPageScrollStateChanged(int state);

    /**
     * Bounds of each title, in this indicator's coordinates, once the titles are laid out.
     */
    void onPositionDataProvide(List<Rect> titleBounds);
}
