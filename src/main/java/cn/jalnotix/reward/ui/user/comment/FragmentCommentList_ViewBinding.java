/*
 * Binds the refresh layout, empty view and list of a FragmentCommentList to their views by id, and
 * unbind clears them again. The constructor fails if any of the three views is missing from source
 * or has another type, so the layout must contain all three. unbind nulls the fields and then
 * target, so a second call throws instead of passing silently.
 */
package cn.jalnotix.reward.ui.user.comment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cn.jalnotix.reward.R;
import cn.jalnotix.reward.widget.CustomEmptyView;

import com.scwang.smartrefresh.layout.SmartRefreshLayout;

public class FragmentCommentList_ViewBinding<T extends FragmentCommentList> implements Unbinder {
  protected T target;

  @UiThread
  public FragmentCommentList_ViewBinding(T target, View source) {
    this.target = target;

    target.refreshLayout = Utils.findRequiredViewAsType(source, R.id.member_comment_refresh_layout, "field 'refreshLayout'", SmartRefreshLayout.class);
    target.emptyView = Utils.findRequiredViewAsType(source, R.id.member_comment_empty_view, "field 'emptyView'", CustomEmptyView.class);
    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.member_comment_list, "field 'recyclerView'", RecyclerView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.refreshLayout = null;
    target.emptyView = null;
    target.recyclerView = null;

    this.target = null;
  }
}
