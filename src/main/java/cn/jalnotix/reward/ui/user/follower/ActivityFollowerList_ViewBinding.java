/*
 * Looks up the four views of ActivityFollowerList's layout by id, stores them in its fields, and
 * clears them again on unbind. Each lookup fails with an exception naming the field if the id is
 * absent or the view has a different type. unbind nulls the fields and then the target, so a
 * second call throws IllegalStateException.
 */
package cn.jalnotix.reward.ui.user.follower;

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

public class ActivityFollowerList_ViewBinding<T extends ActivityFollowerList> implements Unbinder {
  /**
   * Becomes null once unbind has run, which is how a repeated unbind is detected.
   */
  protected T target;

  @UiThread
  public ActivityFollowerList_ViewBinding(T target, View source) {
    this.target = target;

    target.refreshLayout = Utils.findRequiredViewAsType(source, R.id.member_list_refresh_layout, "field 'refreshLayout'", SmartRefreshLayout.class);
    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.member_list_recycler_view, "field 'recyclerView'", RecyclerView.class);
    target.emptyView = Utils.findRequiredViewAsType(source, R.id.member_list_empty_view, "field 'emptyView'", CustomEmptyView.class);
    target.toolbar = Utils.findRequiredViewAsType(source, R.id.member_list_toolbar, "field 'toolbar'", CommonToolbar.class);
  }

  @CallSuper
  @Override
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.refreshLayout = null;
    target.recyclerView = null;
    target.emptyView = null;
    target.toolbar = null;

    this.target = null;
  }
}
