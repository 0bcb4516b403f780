package com.scwang.smartrefresh.layout.api;

/**
 * Stand-in for SmartRefreshLayout's RefreshFooter (library not served): a child view of
 * SmartRefreshLayout implementing this is shown below the content while loading more.
 */
public interface RefreshFooter extends RefreshInternal {

    /**
     * The layout has (or no longer has) all its data; the footer shows its "no more" state.
     *
     * @return true if the footer shows that state itself
     */
    boolean setNoMoreData(boolean noMoreData);
}
