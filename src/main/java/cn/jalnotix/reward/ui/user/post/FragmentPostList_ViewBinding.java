/*
 * Butter Knife binding for FragmentPostList. The constructor finds the refresh layout,
 * RecyclerView and empty view in the inflated view and assigns them to the fragment's fields; it
 * fails if any view is missing or has the wrong type. unbind nulls those fields and drops the
 * target.
 */
package cn.jalnotix.reward.ui.user.post;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cn.jalnotix.reward.R;
import cn.jalnotix.reward.widget.CustomEmptyView;

import com.scwang.smartrefresh.layout.SmartRefreshLayout;

public class FragmentPostList_ViewBinding<T extends FragmentPostList> implements Unbinder {
    protected T target;

    @UiThread
    public FragmentPostList_ViewBinding(T target, View source) {
        this.target = target;
        target.refreshLayout = Utils.findRequiredViewAsType(source, R.id.member_post_refresh_layout,
                "field 'refreshLayout'", SmartRefreshLayout.class);
        target.recyclerView = Utils.findRequiredViewAsType(source, R.id.member_post_recycler_view,
                "field 'recyclerView'", RecyclerView.class);
        target.emptyView = Utils.findRequiredViewAsType(source, R.id.member_post_empty_view,
                "field 'emptyView'", CustomEmptyView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        T target = this.target;
        // A null target means unbind already ran, so a second call throws instead of being
        // ignored.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        target.refreshLayout = null;
        target.recyclerView = null;
        target.emptyView = null;

        this.target = null;
    }
}
