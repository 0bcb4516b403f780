/*
 * Looks up the four view fields of ActivityFansList by layout id when it is constructed, and nulls
 * them again in unbind so the activity holds no views after teardown.
 */
package cn.jalnotix.reward.ui.user.fans;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cn.jalnotix.reward.R;
import cn.jalnotix.reward.ui.postdetail.weight.CommonToolbar;
import cn.jalnotix.reward.widget.CustomEmptyView;

import com.scwang.smartrefresh.layout.SmartRefreshLayout;

public class ActivityFansList_ViewBinding<T extends ActivityFansList> implements Unbinder {
    protected T target;

    @UiThread
    public ActivityFansList_ViewBinding(T target, View source) {
        this.target = target;

        // Each lookup throws if the id is missing from source or the view has another type. The
        // quoted field name is used in that error message.
        target.refreshLayout = Utils.findRequiredViewAsType(source, R.id.member_list_refresh_layout, "field 'refreshLayout'", SmartRefreshLayout.class);
        target.recyclerView = Utils.findRequiredViewAsType(source, R.id.member_list_recycler_view, "field 'recyclerView'", RecyclerView.class);
        target.emptyView = Utils.findRequiredViewAsType(source, R.id.member_list_empty_view, "field 'emptyView'", CustomEmptyView.class);
        target.toolbar = Utils.findRequiredViewAsType(source, R.id.member_list_toolbar, "field 'toolbar'", CommonToolbar.class);
    }

    @CallSuper
    @Override
    public void unbind() {
        T target = this.target;
        // A second unbind fails here, because the first call already cleared target.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        target.refreshLayout = null;
        target.recyclerView = null;
        target.emptyView = null;
        target.toolbar = null;

        // Clearing the reference releases the activity and marks this binding as used.
        this.target = null;
    }
}
