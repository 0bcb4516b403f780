/*
 * An abstract page that adds a list-loading contract on top of LazyFragment. setLoadCallback
 * stores the caller's callback and starts a refresh with a wrapper. When the refresh ends, the
 * wrapper reads the stored field rather than the callback it began with.
 */
package cn.jalnotix.reward.widget.headscroll;

import android.view.View;

import cn.jalnotix.reward.ui.base.LazyFragment;

/**
 * A page under a HeaderScrollView: it names the list that scrolls inside it and loads its data on
 * pull-to-refresh (refresh) and at the list end (loadMore), telling the caller through a
 * LoadCallback when the load is over.
 */
public abstract class ScrollableFragment extends LazyFragment {
    /**
     * The callback from the latest setLoadCallback, cleared when it is told.
     */
    private LoadCallback loadCallback;

    /**
     * The list inside this page, for the HeaderScrollView's ScrollContainer.
     */
    public abstract View getScrollableView();

    /**
     * Reloads from the first page; callback may be null.
     */
    public abstract void refresh(LoadCallback callback);

    public abstract void loadMore(LoadCallback callback);

    public abstract void clearData();

    public void refresh() {
        // A refresh that nobody is told about when it ends.
        refresh(null);
    }

    /**
     * Starts a refresh whose end is reported to this callback. Setting another callback (or null)
     * before the refresh ends replaces it, so a stale callback is never called.
     */
    public void setLoadCallback(LoadCallback callback) {
        this.loadCallback = callback;
        // Passing null only clears the stored callback and starts no refresh. A refresh already
        // running then reports to no one.
        if (callback != null) {
            refresh(new LoadCallback() {
                @Override
                public void onLoadFinished() {
                    // Reading and then clearing the field means any stored callback is told at
                    // most once, even if the page reports its end twice.
                    LoadCallback current = loadCallback;
                    loadCallback = null;
                    if (current != null) {
                        current.onLoadFinished();
                    }
                }
            });
        }
    }

    public interface LoadCallback {
        void onLoadFinished();
    }
}
