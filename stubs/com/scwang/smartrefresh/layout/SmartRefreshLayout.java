package com.scwang.smartrefresh.layout;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;

import com.scwang.smartrefresh.layout.api.RefreshFooter;
import com.scwang.smartrefresh.layout.api.RefreshInternal;
import com.scwang.smartrefresh.layout.api.RefreshHeader;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

/**
 * Stand-in for SmartRefreshLayout (library not served): a ViewGroup holding one content view and
 * optionally a RefreshHeader child (shown above it) and a RefreshFooter child (shown below it).
 * Pulling the content down past the header's height refreshes, pulling it up past the footer's
 * height loads more; autoRefresh()/autoLoadMore() do the same from code, and a RecyclerView content
 * scrolled to its end loads more by itself while auto load-more is on. The listener runs at once,
 * the finish calls spring the content back.
 */
public class SmartRefreshLayout extends ViewGroup implements RefreshLayout {

    private static final int STATE_NONE = 0;
    private static final int STATE_REFRESHING = 1;
    private static final int STATE_LOADING = 2;

    private static final float DRAG_RATE = 0.5f;

    private View content;
    private RefreshHeader header;
    private RefreshFooter footer;

    private OnRefreshListener refreshListener;
    private OnLoadMoreListener loadMoreListener;

    private boolean enableRefresh = true;
    private boolean enableLoadMore = false;
    private boolean enableAutoLoadMore = true;
    private boolean enableOverScrollBounce = true;
    private boolean enableNestedScroll = false;
    private boolean noMoreData = false;
    private float headerMaxDragRate = 2f;
    private float footerMaxDragRate = 2f;

    private int state = STATE_NONE;
    /** Content offset: above 0 the header shows, below 0 the footer shows. */
    private int spinner;
    private float downY;
    private boolean dragging;
    private final int touchSlop;
    private final int defaultHeight;

    public SmartRefreshLayout(Context context) {
        this(context, null);
    }

    public SmartRefreshLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * The attributes go to ViewGroup only; no srl XML attributes are read, though the library
     * reads settings such as srlEnableLoadMore here.
     */
    public SmartRefreshLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        defaultHeight = (int) (60 * context.getResources().getDisplayMetrics().density);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        findChildren();
    }

    private void findChildren() {
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child instanceof RefreshHeader) {
                header = (RefreshHeader) child;
            } else if (child instanceof RefreshFooter) {
                footer = (RefreshFooter) child;
            } else if (content == null) {
                content = child;
                if (content instanceof RecyclerView) {
                    ((RecyclerView) content).addOnScrollListener(new RecyclerView.OnScrollListener() {
                        @Override
                        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                            if (dy > 0 && enableAutoLoadMore && !recyclerView.canScrollVertically(1)) {
                                autoLoadMore();
                            }
                        }
                    });
                }
            }
        }
        if (footer != null) {
            footer.setNoMoreData(noMoreData);
        }
    }

    @Override
    public void onViewAdded(View child) {
        super.onViewAdded(child);
        if (!isInLayout()) {
            findChildren();
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int height = MeasureSpec.getSize(heightMeasureSpec);
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == GONE) {
                continue;
            }
            if (child == content) {
                child.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY),
                        MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
            } else {
                // a header/footer keeps its own height; match_parent or none gives the default
                LayoutParams lp = child.getLayoutParams();
                int heightSpec;
                if (lp != null && lp.height > 0) {
                    heightSpec = MeasureSpec.makeMeasureSpec(lp.height, MeasureSpec.EXACTLY);
                } else if (lp != null && lp.height == LayoutParams.WRAP_CONTENT) {
                    heightSpec = MeasureSpec.makeMeasureSpec(height, MeasureSpec.AT_MOST);
                } else {
                    heightSpec = MeasureSpec.makeMeasureSpec(defaultHeight, MeasureSpec.EXACTLY);
                }
                child.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY), heightSpec);
            }
        }
        setMeasuredDimension(width, height);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int width = r - l;
        int height = b - t;
        if (content != null) {
            content.layout(0, spinner, width, height + spinner);
        }
        if (header != null) {
            View view = header.getView();
            view.layout(0, spinner - view.getMeasuredHeight(), width, spinner);
        }
        if (footer != null) {
            View view = footer.getView();
            view.layout(0, height + spinner, width, height + spinner + view.getMeasuredHeight());
        }
    }

    private int headerHeight() {
        int h = header == null ? 0 : header.getView().getMeasuredHeight();
        return h > 0 ? h : defaultHeight;
    }

    private int footerHeight() {
        int h = footer == null ? 0 : footer.getView().getMeasuredHeight();
        return h > 0 ? h : defaultHeight;
    }

    private void moveSpinner(int offset, boolean isDragging) {
        spinner = offset;
        // Parts hear only moves, start and finish; the library's parts also get each RefreshState
        // change through onStateChanged.
        if (offset >= 0 && header != null) {
            int h = headerHeight();
            header.onMoving(isDragging, offset / (float) h, offset, h, (int) (h * headerMaxDragRate));
        }
        if (offset <= 0 && footer != null) {
            int h = footerHeight();
            footer.onMoving(isDragging, -offset / (float) h, -offset, h, (int) (h * footerMaxDragRate));
        }
        requestLayout();
    }

    private boolean canPullDown() {
        return enableRefresh && state == STATE_NONE && (content == null || !content.canScrollVertically(-1));
    }

    private boolean canPullUp() {
        return enableLoadMore && !noMoreData && state == STATE_NONE
                && (content == null || !content.canScrollVertically(1));
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downY = ev.getY();
                dragging = false;
                break;
            case MotionEvent.ACTION_MOVE:
                float dy = ev.getY() - downY;
                if ((dy > touchSlop && canPullDown()) || (dy < -touchSlop && canPullUp())) {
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
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downY = ev.getY();
                return canPullDown() || canPullUp();
            case MotionEvent.ACTION_MOVE: {
                // Travel is halved linearly and clamped at the max drag height; the library damps
                // it along a curve that nears the max smoothly.
                int offset = (int) ((ev.getY() - downY) * DRAG_RATE);
                if (offset > 0 && canPullDown()) {
                    offset = Math.min(offset, (int) (headerHeight() * headerMaxDragRate));
                } else if (offset < 0 && canPullUp()) {
                    offset = Math.max(offset, (int) (-footerHeight() * footerMaxDragRate));
                } else {
                    offset = 0;
                }
                dragging = true;
                moveSpinner(offset, true);
                return true;
            }
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                dragging = false;
                if (spinner >= headerHeight()) {
                    startRefresh();
                } else if (spinner <= -footerHeight()) {
                    startLoadMore();
                } else {
                    moveSpinner(0, false);
                }
                return true;
            default:
                return super.onTouchEvent(ev);
        }
    }

    private void startRefresh() {
        state = STATE_REFRESHING;
        int h = headerHeight();
        // With no header the content stays put; the library would add a default header when none
        // is given.
        moveSpinner(header == null ? 0 : h, false);
        if (header != null) {
            header.onStartAnimator(this, h, (int) (h * headerMaxDragRate));
        }
        if (refreshListener != null) {
            refreshListener.onRefresh(this);
        } else {
            finishRefresh(3000);
        }
    }

    private void startLoadMore() {
        state = STATE_LOADING;
        int h = footerHeight();
        moveSpinner(footer == null ? 0 : -h, false);
        if (footer != null) {
            footer.onStartAnimator(this, h, (int) (h * footerMaxDragRate));
        }
        if (loadMoreListener != null) {
            loadMoreListener.onLoadMore(this);
        } else {
            finishLoadMore(2000);
        }
    }

    /** Shows the refresh state and calls the refresh listener, as a pull would. */
    public boolean autoRefresh() {
        // Starts at once with the header jumping open; the library animates the header open first.
        if (state != STATE_NONE || !enableRefresh) {
            return false;
        }
        startRefresh();
        return true;
    }

    /** Shows the loading state and calls the load-more listener, as a pull would. */
    public boolean autoLoadMore() {
        if (state != STATE_NONE || !enableLoadMore || noMoreData) {
            return false;
        }
        startLoadMore();
        return true;
    }

    @Override
    public SmartRefreshLayout finishRefresh() {
        return finishRefresh(0);
    }

    @Override
    public SmartRefreshLayout finishRefresh(int delayed) {
        return finish(STATE_REFRESHING, header, delayed);
    }

    @Override
    public SmartRefreshLayout finishLoadMore() {
        return finishLoadMore(0);
    }

    /**
     * Private here, public in the library.
     */
    private SmartRefreshLayout finishLoadMore(int delayed) {
        return finish(STATE_LOADING, footer, delayed);
    }

    /** Ends the given state after the delay: the part's finish animation, then the spring back. */
    private SmartRefreshLayout finish(final int expectedState, final RefreshInternal part, int delayed) {
        Runnable finish = new Runnable() {
            @Override
            public void run() {
                if (state != expectedState) {
                    return;
                }
                int delay = part == null ? 0 : part.onFinish(SmartRefreshLayout.this, true);
                springBack(delay);
            }
        };
        if (delayed > 0) {
            postDelayed(finish, delayed);
        } else {
            finish.run();
        }
        return this;
    }

    /** Ends the load-more and marks that all data is loaded: no further load-more starts. */
    public SmartRefreshLayout finishLoadMoreWithNoMoreData() {
        finishLoadMore();
        setNoMoreData(true);
        return this;
    }

    private void springBack(int delay) {
        state = STATE_NONE;
        if (delay > 0) {
            postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (state == STATE_NONE && !dragging) {
                        moveSpinner(0, false);
                    }
                }
            }, delay);
        } else {
            // The spinner jumps back with no rebound animation; the library animates it back over
            // its rebound duration.
            moveSpinner(0, false);
        }
    }

    public SmartRefreshLayout setNoMoreData(boolean noMoreData) {
        this.noMoreData = noMoreData;
        if (footer != null) {
            footer.setNoMoreData(noMoreData);
        }
        return this;
    }

    public SmartRefreshLayout setOnRefreshListener(OnRefreshListener listener) {
        this.refreshListener = listener;
        return this;
    }

    public SmartRefreshLayout setOnLoadMoreListener(OnLoadMoreListener listener) {
        this.loadMoreListener = listener;
        this.enableLoadMore = enableLoadMore || listener != null;
        return this;
    }

    public SmartRefreshLayout setEnableRefresh(boolean enabled) {
        this.enableRefresh = enabled;
        return this;
    }

    public SmartRefreshLayout setEnableLoadMore(boolean enabled) {
        this.enableLoadMore = enabled;
        return this;
    }

    public SmartRefreshLayout setEnableAutoLoadMore(boolean enabled) {
        this.enableAutoLoadMore = enabled;
        return this;
    }

    /** Whether the content bounces past its ends after a fling; kept as a setting here. */
    public SmartRefreshLayout setEnableOverScrollBounce(boolean enabled) {
        this.enableOverScrollBounce = enabled;
        return this;
    }

    /** Whether nested scrolling is taken part in; kept as a setting here. */
    public SmartRefreshLayout setEnableNestedScroll(boolean enabled) {
        this.enableNestedScroll = enabled;
        return this;
    }

    /** Furthest the header can be pulled, as a multiple of its height. */
    public SmartRefreshLayout setHeaderMaxDragRate(float rate) {
        this.headerMaxDragRate = rate;
        return this;
    }

    /** Furthest the footer can be pulled, as a multiple of its height. */
    public SmartRefreshLayout setFooterMaxDragRate(float rate) {
        this.footerMaxDragRate = rate;
        return this;
    }
}
