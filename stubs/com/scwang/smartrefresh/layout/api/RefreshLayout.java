package com.scwang.smartrefresh.layout.api;

/**
 * Stand-in for SmartRefreshLayout's RefreshLayout (library not served): the calls that listeners,
 * headers and footers make on the layout they are handed.
 */
public interface RefreshLayout {

    /** Ends the refresh now: the header shows its finish state and the content springs back. */
    RefreshLayout finishRefresh();

    /** Ends the refresh after the given delay in milliseconds. */
    RefreshLayout finishRefresh(int delayed);

    /** Ends the load-more: the footer shows its finish state and the content springs back. */
    RefreshLayout finishLoadMore();
}
