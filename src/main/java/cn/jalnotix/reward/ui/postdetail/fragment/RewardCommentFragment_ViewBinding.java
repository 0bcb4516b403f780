/*
 * Binds the list and empty view of RewardCommentFragment from an inflated layout, and clears them
 * again in unbind.
 */
package cn.jalnotix.reward.ui.postdetail.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.Unbinder;

import cn.jalnotix.reward.R;
import cn.jalnotix.reward.widget.CustomEmptyView;

public class RewardCommentFragment_ViewBinding<T extends RewardCommentFragment> implements Unbinder {
    protected T target;

    @UiThread
    public RewardCommentFragment_ViewBinding(T target, View source) {
        this.target = target;

        // findRequiredViewAsType throws when the id is missing from the layout or the view found
        // has another type, so after construction neither field is null.
        target.recyclerView = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.boss_recycler_view, "field 'recyclerView'", RecyclerView.class);
        target.emptyView = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.boss_empty_view, "field 'emptyView'", CustomEmptyView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        T target = this.target;
        // unbind works once: the first call clears both fields and target, so a second call
        // throws.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");


        target.recyclerView = null;
        target.emptyView = null;

        this.target = null;
    }
}
