/*
 * Moves the whole stack through its own scrollY, capped at maxScrollY, the header height measured
 * in onMeasure. Once that cap is reached, the inner list scrolls by itself. onInterceptTouchEvent
 * claims a vertical drag only when the header can move that way, and onTouchEvent shifts scrollY
 * by the finger's travel. On release, a Scroller fling runs through computeScroll and passes any
 * leftover speed to the inner list. Every change is clamped in scrollTo and reported to the
 * OnScrollListener.
 */
package cn.jalnotix.reward.widget.headscroll;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.LinearLayout;
import android.widget.Scroller;

/**
 * Vertical layout whose first child is a header that scrolls away before the page list scrolls.
 * Children after the first stay stacked under it (e.g. a tab indicator); the last child (the
 * pager) is given the height left under them, so once the header is gone it fills the view.
 * A downward drag brings the header back only when the current page's list is at its top.
 */
public class HeaderScrollView extends LinearLayout {
    private final HeaderScrollHelper scrollHelper = new HeaderScrollHelper();
    private final Scroller scroller;
    private final int touchSlop;
    private final int minFlingVelocity;
    private final int maxFlingVelocity;
    private VelocityTracker velocityTracker;
    private OnScrollListener onScrollListener;
    /**
     * The header height plus its margins, set on each measure. It is 0 before the first measure
     * and while the header is GONE, and 0 allows no scrolling.
     */
    private int maxScrollY;
    private float downX;
    private float downY;
    /**
     * The finger Y at the previous event, used to turn each move into a pixel delta.
     */
    private float lastY;
    /**
     * Set once this view has claimed the current gesture from its children, and cleared on up or
     * cancel.
     */
    private boolean dragging;

    public interface OnScrollListener {
        /**
         * @param currentY how far the header has scrolled away
         * @param maxY     the header height, where it is fully gone
         */
        void onScroll(int currentY, int maxY);
    }

    public HeaderScrollView(Context context) {
        this(context, null);
    }

    public HeaderScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        scroller = new Scroller(context);
        ViewConfiguration configuration = ViewConfiguration.get(context);
        touchSlop = configuration.getScaledTouchSlop();
        minFlingVelocity = configuration.getScaledMinimumFlingVelocity();
        maxFlingVelocity = configuration.getScaledMaximumFlingVelocity();
    }

    public void setCurrentScrollableContainer(HeaderScrollHelper.ScrollContainer container) {
        scrollHelper.setCurrentScrollableContainer(container);
    }

    public void setOnScrollListener(OnScrollListener listener) {
        this.onScrollListener = listener;
    }

    /**
     * Header fully shown and the current list at its top: the place where pull-to-refresh may
     * start.
     */
    public boolean isAtTop() {
        return getScrollY() <= 0 && scrollHelper.isTop();
    }

    /**
     * Header scrolled fully away.
     */
    public boolean isHeaderCollapsed() {
        return maxScrollY > 0 && getScrollY() >= maxScrollY;
    }

    @Override
    public boolean canScrollVertically(int direction) {
        if (direction < 0) {
            // Upward scrolling is possible while the header is partly scrolled away or the inner
            // list still has content above. This lets an enclosing refresh layout know not to
            // start.
            return getScrollY() > 0 || !scrollHelper.isTop();
        }
        // Downward scrolling is possible while the header is not fully gone, or when
        // LinearLayout's own check says so.
        return getScrollY() < maxScrollY || super.canScrollVertically(direction);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int count = getChildCount();
        // With fewer than two children, or no height bound, the plain LinearLayout measure applies
        // and there is no header scrolling.
        if (count < 2 || MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.UNSPECIFIED) {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
            return;
        }
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int height = MeasureSpec.getSize(heightMeasureSpec);
        // Every child before the last is measured with an unspecified height, so it takes its
        // natural height, however tall.
        int unspecified = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
        int stickyHeight = 0;
        for (int i = 0; i < count - 1; i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == GONE) {
                continue;
            }
            measureChildWithMargins(child, widthMeasureSpec, 0, unspecified, 0);
            LayoutParams lp = (LayoutParams) child.getLayoutParams();
            int childHeight = child.getMeasuredHeight() + lp.topMargin + lp.bottomMargin;
            if (i == 0) {
                // Only the first child sets the scroll range. The children between the first and
                // the last add up to the height that stays pinned under it.
                maxScrollY = childHeight;
            } else {
                stickyHeight += childHeight;
            }
        }
        View last = getChildAt(count - 1);
        if (last.getVisibility() != GONE) {
            LayoutParams lp = (LayoutParams) last.getLayoutParams();
            // The last child gets the view height less padding, the pinned children and its own
            // margins. For example, with a 1000 px view, a 300 px header and a 100 px tab strip,
            // the pager is 900. The stack totals 1300, so at scrollY 300 the strip sits at the top
            // and the pager fills the rest.
            int lastHeight = Math.max(0, height - getPaddingTop() - getPaddingBottom() - stickyHeight
                    - lp.topMargin - lp.bottomMargin);
            measureChildWithMargins(last, widthMeasureSpec, 0,
                    MeasureSpec.makeMeasureSpec(lastHeight, MeasureSpec.EXACTLY), 0);
        }
        // The loop skips a GONE header, which would leave maxScrollY holding the last height it
        // had. Resetting it here removes the scroll range.
        if (getChildAt(0).getVisibility() == GONE) {
            maxScrollY = 0;
        }
        // The measured height is the size given, not the total of the children. The part below it
        // is reached by scrolling.
        setMeasuredDimension(width, height);
        // Keeps scrollY within range when the header shrinks. For example, at scrollY 300 a header
        // that drops to 200 moves the view to 200.
        if (getScrollY() > maxScrollY) {
            scrollTo(0, maxScrollY);
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        if (getChildCount() < 2) {
            super.onLayout(changed, l, t, r, b);
            return;
        }
        // Stacks the children top to bottom by their measured heights and margins, ignoring
        // gravity. The stack may run past the bottom edge, and scrolling reveals that part.
        int top = getPaddingTop();
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == GONE) {
                continue;
            }
            LayoutParams lp = (LayoutParams) child.getLayoutParams();
            top += lp.topMargin;
            int left = getPaddingLeft() + lp.leftMargin;
            child.layout(left, top, left + child.getMeasuredWidth(), top + child.getMeasuredHeight());
            top += child.getMeasuredHeight() + lp.bottomMargin;
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // Keeps the down point, since the slop test below measures from it rather than
                // from the last move.
                downX = ev.getX();
                downY = ev.getY();
                lastY = downY;
                dragging = false;
                // Touching during a fling stops it, so the finger catches the content where it is.
                if (!scroller.isFinished()) {
                    scroller.forceFinished(true);
                }
                // Tracking starts with the down event, so the fling velocity in onTouchEvent
                // covers the whole gesture.
                trackVelocity(ev);
                break;
            case MotionEvent.ACTION_MOVE:
                trackVelocity(ev);
                float dy = ev.getY() - downY;
                float dx = ev.getX() - downX;
                // Only a move past touch slop that is more vertical than horizontal can start a
                // drag.
                if (!dragging && Math.abs(dy) > touchSlop && Math.abs(dy) > Math.abs(dx)) {
                    boolean fingerUp = dy < 0;
                    // A finger moving up claims the drag while the header is not fully gone. A
                    // finger moving down claims it only when the header is partly out and the
                    // inner list is at its top. Otherwise the list keeps the gesture.
                    if ((fingerUp && getScrollY() < maxScrollY)
                            || (!fingerUp && getScrollY() > 0 && scrollHelper.isTop())) {
                        dragging = true;
                        // Restarts the delta from here, so the first scroll step does not jump by
                        // the slop distance.
                        lastY = ev.getY();
                    }
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                dragging = false;
                break;
            default:
                break;
        }
        // Returning true takes the rest of the gesture from the child, which then receives a
        // cancel.
        return dragging;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // Events reach here after an intercept, or when no child handled the down event.
        trackVelocity(ev);
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                lastY = ev.getY();
                return true;
            case MotionEvent.ACTION_MOVE:
                // A finger moving up gives a positive delta, which scrolls the header away. For
                // example, lastY 500 and a new Y of 480 give scrollBy 20.
                int deltaY = (int) (lastY - ev.getY());
                lastY = ev.getY();
                scrollBy(0, deltaY);
                return true;
            case MotionEvent.ACTION_UP:
                if (velocityTracker != null) {
                    // A unit of 1000 gives pixels per second, capped at the system's maximum fling
                    // speed.
                    velocityTracker.computeCurrentVelocity(1000, maxFlingVelocity);
                    int velocityY = (int) velocityTracker.getYVelocity();
                    if (Math.abs(velocityY) > minFlingVelocity) {
                        // The finger velocity is negated: an upward swipe has negative Y velocity
                        // and must raise scrollY. The fling's end is bounded to 0 through
                        // maxScrollY.
                        scroller.fling(0, getScrollY(), 0, -velocityY, 0, 0, 0, maxScrollY);
                        // Invalidation makes the framework call computeScroll, which steps the
                        // fling.
                        postInvalidate();
                    }
                }
                // fall through
            case MotionEvent.ACTION_CANCEL:
                // ACTION_UP falls through to here. The tracker is released, and trackVelocity
                // obtains a fresh one on the next event.
                dragging = false;
                recycleVelocityTracker();
                return true;
            default:
                return true;
        }
    }

    @Override
    public void scrollTo(int x, int y) {
        // Clamps y into 0 through maxScrollY and forces x to 0. For example, with maxScrollY 300,
        // y 350 becomes 300 and y -20 becomes 0. scrollBy and the fling both pass through here, so
        // both are clamped.
        super.scrollTo(0, Math.max(0, Math.min(y, maxScrollY)));
    }

    @Override
    public void computeScroll() {
        if (scroller.computeScrollOffset()) {
            int currY = scroller.getCurrY();
            scrollTo(0, currY);
            // The fling's end point is already capped at maxScrollY. Reaching the cap with the end
            // at or past it means the header ran out while the fling still had speed.
            if (currY >= maxScrollY && scroller.getFinalY() >= maxScrollY) {
                // The header is gone while the fling still runs: the list takes the rest of it.
                int velocity = (int) scroller.getCurrVelocity();
                scroller.forceFinished(true);
                scrollHelper.fling(velocity);
            } else {
                // Keeps frames coming until the Scroller finishes.
                postInvalidate();
            }
        }
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        if (onScrollListener != null) {
            // t is the new scrollY, already clamped by scrollTo.
            onScrollListener.onScroll(t, maxScrollY);
        }
    }

    private void trackVelocity(MotionEvent ev) {
        // Obtained lazily, so the first event of any gesture creates the tracker.
        if (velocityTracker == null) {
            velocityTracker = VelocityTracker.obtain();
        }
        velocityTracker.addMovement(ev);
    }

    private void recycleVelocityTracker() {
        if (velocityTracker != null) {
            velocityTracker.recycle();
            velocityTracker = null;
        }
    }
}
