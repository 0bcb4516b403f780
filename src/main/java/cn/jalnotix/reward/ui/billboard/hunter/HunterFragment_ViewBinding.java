/*
 * Binds HunterFragment's refresh layout, list and empty view fields from the inflated view with
 * required lookups, and clears them again in unbind.
 */
package cn.jalnotix.reward.ui.billboard.hunter;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cn.jalnotix.reward.R;
import cn.jalnotix.reward.widget.CustomEmptyView;

import com.scwang.smartrefresh.layout.SmartRefreshLayout;

public class HunterFragment_ViewBinding<T extends HunterFragment> implements Unbinder {
    protected T target;

    @UiThread
    public HunterFragment_ViewBinding(T target, View source) {
        this.target = target;

        // Each lookup fails with the quoted field name if the view with that id is missing or of
        // another type.
        target.refreshLayoutView = Utils.findRequiredViewAsType(source, R.id.hot_topic_refresh_layout, "field 'refreshLayoutView'", SmartRefreshLayout.class);
        target.recyclerView = Utils.findRequiredViewAsType(source, R.id.hot_topic_recycler_view, "field 'recyclerView'", RecyclerView.class);
        target.emptyView = Utils.findRequiredViewAsType(source, R.id.hot_topic_empty_view, "field 'emptyView'", CustomEmptyView.class);
    }

    @CallSuper
    @Override
    public void unbind() {
        T target = this.target;
        // A second unbind throws, since the first one sets target to null at its end.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        target.refreshLayoutView = null;
        target.recyclerView = null;
        target.emptyView = null;

        this.target = null;
    }
}
