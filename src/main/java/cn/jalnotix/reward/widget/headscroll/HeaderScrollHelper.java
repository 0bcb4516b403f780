/*
 * Lets HeaderScrollView reach whichever inner list is current through a swappable ScrollContainer.
 * Each query asks the container again, so a tab switch takes effect as soon as the container
 * returns the new page's list. isTop decides whether the header may come back, and fling carries
 * on header fling motion inside the list.
 */
package cn.jalnotix.reward.widget.headscroll;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ScrollView;

/**
 * Asks the current ScrollContainer for the list that scrolls under the header, and answers
 * whether that list is at its top or hands a fling on to it.
 */
public class HeaderScrollHelper {
    /**
     * Null until set. While null, isTop answers true and fling does nothing.
     */
    private ScrollContainer scrollContainer;

    /**
     * Implemented by the screen that owns the HeaderScrollView: returns the list of the page now
     * shown (it changes with the selected tab).
     */
    public interface ScrollContainer {
        View getScrollableView();
    }

    public void setCurrentScrollableContainer(ScrollContainer scrollContainer) {
        this.scrollContainer = scrollContainer;
    }

    private View getScrollableView() {
        return scrollContainer == null ? null : scrollContainer.getScrollableView();
    }

    /**
     * True when there is no inner list or it cannot scroll further up.
     */
    public boolean isTop() {
        View view = getScrollableView();
        // canScrollVertically(-1) is false when there is no more content above.
        return view == null || !view.canScrollVertically(-1);
    }

    /**
     * Continues a fling inside the inner list; velocityY above 0 moves its content up.
     */
    public void fling(int velocityY) {
        View view = getScrollableView();
        // Only these three list kinds are handled. Any other view type makes the fling a no-op.
        if (view instanceof RecyclerView) {
            ((RecyclerView) view).fling(0, velocityY);
        } else if (view instanceof AbsListView) {
            ((AbsListView) view).fling(velocityY);
        } else if (view instanceof ScrollView) {
            ((ScrollView) view).fling(velocityY);
        }
    }
}
