/*
 * Hosts the title views and the indicator that the adapter creates. Any setting change or adapter
 * data change calls rebuild, which throws away every child and builds them again. After each
 * layout, the titles' bounds in the shared frame go to the indicator. Pager events from the host
 * go on to the indicator and become enter, leave, select and deselect calls on the titles.
 */
package cn.jalnotix.reward.widget.indicator;

import android.content.Context;
import android.database.DataSetObserver;
import android.graphics.Rect;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * Tab strip built from a CommonNavigatorAdapter: a row of titles with the indicator drawn over
 * it. In adjust mode the titles share the width by weight; otherwise they keep their own width
 * and the row scrolls sideways. A MagicIndicator hosts it and hands it the pager events.
 */
public class CommonNavigator extends FrameLayout {
    private CommonNavigatorAdapter adapter;
    private boolean adjustMode;
    private int space;
    /**
     * By default the first and last titles also get half a gap on their outer sides.
     */
    private boolean needMargin = true;

    /**
     * Null in adjust mode. Selecting a page then scrolls nothing.
     */
    private HorizontalScrollView scrollView;
    private LinearLayout titleContainer;
    private PagerIndicator indicator;
    private final List<PagerTitleView> titleViews = new ArrayList<>();
    /**
     * Kept across rebuilds and clamped to the new title count.
     */
    private int selectedIndex;

    private final DataSetObserver observer = new DataSetObserver() {
        @Override
        public void onChanged() {
            // Every adapter data change rebuilds the whole strip from scratch.
            rebuild();
        }
    };

    public CommonNavigator(Context context) {
        super(context);
    }

    public void setAdjustMode(boolean adjustMode) {
        this.adjustMode = adjustMode;
        rebuild();
    }

    /**
     * Gap between neighbouring titles, in pixels.
     */
    public void setSpace(int space) {
        this.space = space;
        rebuild();
    }

    /**
     * Whether half a gap is also kept before the first and after the last title.
     */
    public void setIsNeedMargin(boolean needMargin) {
        this.needMargin = needMargin;
        rebuild();
    }

    public void setAdapter(CommonNavigatorAdapter adapter) {
        // Skipping the same adapter avoids registering the observer twice, which DataSetObservable
        // rejects with an exception.
        if (this.adapter == adapter) {
            return;
        }
        if (this.adapter != null) {
            // Unregistering the old adapter stops its later changes from rebuilding this strip.
            this.adapter.unregisterDataSetObserver(observer);
        }
        this.adapter = adapter;
        if (adapter != null) {
            adapter.registerDataSetObserver(observer);
        }
        rebuild();
    }

    private void rebuild() {
        // All old views are dropped, and the adapter is asked for new title and indicator views.
        removeAllViews();
        titleViews.clear();
        indicator = null;
        if (adapter == null) {
            return;
        }
        Context context = getContext();
        FrameLayout content = new FrameLayout(context);
        titleContainer = new LinearLayout(context);
        titleContainer.setOrientation(LinearLayout.HORIZONTAL);
        // In adjust mode the container fills the width so that the weights can divide it.
        // Otherwise it wraps the titles.
        content.addView(titleContainer, new FrameLayout.LayoutParams(
                adjustMode ? LayoutParams.MATCH_PARENT : LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));

        int count = adapter.getCount();
        if (count > 0) {
            // For example, selectedIndex 4 after the adapter shrinks to 3 pages becomes 2. With 0
            // pages it is left as it was.
            selectedIndex = Math.min(selectedIndex, count - 1);
        }
        for (int i = 0; i < count; i++) {
            PagerTitleView titleView = adapter.getTitleView(context, i);
            if (!(titleView instanceof View)) {
                continue;
            }
            LinearLayout.LayoutParams lp;
            if (adjustMode) {
                lp = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT, adapter.getTitleWeight(i));
            } else {
                lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.MATCH_PARENT);
            }
            // Each side gets space / 2 by integer division, so neighbours end up 2 × (space / 2)
            // apart. A space of 20 gives 20, and a space of 15 gives 14. With needMargin false,
            // the outer edges of the first and last titles get no margin.
            lp.leftMargin = (i > 0 || needMargin) ? space / 2 : 0;
            lp.rightMargin = (i < count - 1 || needMargin) ? space / 2 : 0;
            titleContainer.addView((View) titleView, lp);
            titleViews.add(titleView);
        }

        indicator = adapter.getIndicator(context);
        if (indicator instanceof View) {
            // The indicator shares the titles' frame and covers it, so the title bounds computed
            // in onLayout are in its own coordinates.
            content.addView((View) indicator, new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        }

        if (adjustMode) {
            scrollView = null;
            addView(content, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        } else {
            scrollView = new HorizontalScrollView(context);
            scrollView.setHorizontalScrollBarEnabled(false);
            // fillViewport stretches the titles' frame to at least the strip's width when the
            // titles are narrower.
            scrollView.setFillViewport(true);
            scrollView.addView(content, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
            addView(scrollView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        }
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        if (indicator == null || titleContainer == null) {
            return;
        }
        // Bounds are in the shared frame: the container's offset plus each title's offset inside
        // it.
        List<Rect> bounds = new ArrayList<>();
        for (PagerTitleView titleView : titleViews) {
            View view = (View) titleView;
            int l = titleContainer.getLeft() + view.getLeft();
            int t = titleContainer.getTop() + view.getTop();
            bounds.add(new Rect(l, t, l + view.getWidth(), t + view.getHeight()));
        }
        indicator.onPositionDataProvide(bounds);
        // Moves the indicator back to the selected page with no offset after every layout. This
        // covers the first layout and each rebuild.
        indicator.onPageScrolled(selectedIndex, 0, 0);
    }

    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        if (indicator != null) {
            indicator.onPageScrolled(position, positionOffset, positionOffsetPixels);
        }
        int count = titleViews.size();
        // An offset above 0 means the pager sits between position and position + 1. For example,
        // position 1 at offset 0.3 sends leave 0.3 to title 1 and enter 0.3 to title 2. A settled
        // offset of 0 sends nothing, and onPageSelected sets the final colours.
        if (positionOffset > 0 && position >= 0 && position + 1 < count) {
            titleViews.get(position).onLeave(position, count, positionOffset);
            titleViews.get(position + 1).onEnter(position + 1, count, positionOffset);
        }
    }

    public void onPageSelected(int position) {
        selectedIndex = position;
        updateSelection();
        if (indicator != null) {
            indicator.onPageSelected(position);
            // A jump without scrolling (e.g. setCurrentItem(i, false)) brings no scroll events.
            indicator.onPageScrolled(position, 0, 0);
        }
        if (scrollView != null && position >= 0 && position < titleViews.size()) {
            View view = (View) titleViews.get(position);
            // Centres the chosen title. For example, a title at left 400 and 100 wide, in a 300 px
            // strip, targets scroll 300. HorizontalScrollView keeps the target within its scroll
            // range.
            scrollView.smoothScrollTo(view.getLeft() + view.getWidth() / 2 - scrollView.getWidth() / 2, 0);
        }
    }

    public void onPageScrollStateChanged(int state) {
        if (indicator != null) {
            indicator.onPageScrollStateChanged(state);
        }
    }

    /**
     * The selected title gets onSelected and every other title gets onDeselected. This replaces
     * any colours left half-blended by enter and leave.
     */
    private void updateSelection() {
        int count = titleViews.size();
        for (int i = 0; i < count; i++) {
            if (i == selectedIndex) {
                titleViews.get(i).onSelected(i, count);
            } else {
                titleViews.get(i).onDeselected(i, count);
            }
        }
    }
}
