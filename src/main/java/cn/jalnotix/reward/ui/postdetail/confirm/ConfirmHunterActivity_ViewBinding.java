/*
 * Connects ConfirmHunterActivity's three view fields to views in the inflated layout and later
 * releases them. The constructor looks up each view by id and type, and ButterKnife's
 * findRequiredViewAsType throws if a view is missing or of the wrong type. unbind clears the
 * fields and drops the target.
 */
package cn.jalnotix.reward.ui.postdetail.confirm;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cn.jalnotix.reward.R;
import cn.jalnotix.reward.ui.postdetail.weight.CommonToolbar;
import cn.jalnotix.reward.widget.CustomEmptyView;

public class ConfirmHunterActivity_ViewBinding<T extends ConfirmHunterActivity> implements Unbinder {
    protected T target;

    @UiThread
    public ConfirmHunterActivity_ViewBinding(T target, View source) {
        this.target = target;
        target.toolbar = Utils.findRequiredViewAsType(source, R.id.confirm_hunter_toolbar, "field 'toolbar'", CommonToolbar.class);
        target.recyclerView = Utils.findRequiredViewAsType(source, R.id.confirm_hunter_recycler_view, "field 'recyclerView'", RecyclerView.class);
        target.emptyView = Utils.findRequiredViewAsType(source, R.id.confirm_hunter_empty_view, "field 'emptyView'", CustomEmptyView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        T target = this.target;
        // A second unbind call throws, because the first one set target to null.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        target.toolbar = null;
        target.recyclerView = null;
        target.emptyView = null;

        this.target = null;
    }
}
