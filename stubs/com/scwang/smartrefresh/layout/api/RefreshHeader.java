package com.scwang.smartrefresh.layout.api;

/**
 * Stand-in for SmartRefreshLayout's RefreshHeader (library not served): a child view of
 * SmartRefreshLayout implementing this is shown above the content while pulling/refreshing.
 */
public interface RefreshHeader extends RefreshInternal {
}
