/*
 * Binds the refresh layout, list and empty view of RewardRobbingListFragment from an inflated
 * layout, and unbind sets all three back to null.
 */
package cn.jalnotix.reward.ui.postdetail.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.Unbinder;

import cn.jalnotix.reward.R;
import cn.jalnotix.reward.widget.CustomEmptyView;

import com.scwang.smartrefresh.layout.SmartRefreshLayout;

public class RewardRobbingListFragment_ViewBinding<T extends RewardRobbingListFragment> implements Unbinder {
    protected T target;

    @UiThread
    public RewardRobbingListFragment_ViewBinding(T target, View source) {
        this.target = target;

        // Each lookup throws if the id is absent from the layout or names a view of another type,
        // so after construction none of the three fields is null.
        target.refreshLayoutView = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.hot_topic_refresh_layout, "field 'refreshLayoutView'", SmartRefreshLayout.class);
        target.recyclerView = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.hot_topic_recycler_view, "field 'recyclerView'", RecyclerView.class);
        target.emptyView = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.hot_topic_empty_view, "field 'emptyView'", CustomEmptyView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        T target = this.target;
        // The first unbind sets target to null, so any later call throws instead of clearing the
        // fields again.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");


        target.refreshLayoutView = null;
        target.recyclerView = null;
        target.emptyView = null;

        this.target = null;
    }
}
