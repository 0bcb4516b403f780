/*
 * Binds the activity's seven view fields from its layout and clears them again. The constructor
 * looks up each view by id and assigns it to the matching field. unbind sets those fields and its
 * own target to null, so it can run only once.
 */
package cn.jalnotix.reward.ui.postdetail.comment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cn.jalnotix.reward.R;
import cn.jalnotix.reward.ui.postdetail.weight.CommentPublisher;
import cn.jalnotix.reward.ui.postdetail.weight.CommentSelectImg;
import cn.jalnotix.reward.ui.postdetail.weight.CommonToolbar;
import cn.jalnotix.reward.ui.postdetail.weight.TouchListenerLayout;
import cn.jalnotix.reward.widget.CustomEmptyView;

import com.scwang.smartrefresh.layout.SmartRefreshLayout;

public class CommentDetailActivity_ViewBinding<T extends CommentDetailActivity> implements Unbinder {
  protected T target;

  @UiThread
  public CommentDetailActivity_ViewBinding(T target, View source) {
    this.target = target;

    // findRequiredViewAsType throws IllegalStateException when the id is missing or the view has
    // another type; the quoted text names the field in that message.
    target.refreshLayout = Utils.findRequiredViewAsType(source, R.id.comment_detail_refresh, "field 'refreshLayout'", SmartRefreshLayout.class);
    target.emptyView = Utils.findRequiredViewAsType(source, R.id.comment_detail_empty_view, "field 'emptyView'", CustomEmptyView.class);
    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.comment_detail_recycler, "field 'recyclerView'", RecyclerView.class);
    target.toolbar = Utils.findRequiredViewAsType(source, R.id.comment_detail_toolbar, "field 'toolbar'", CommonToolbar.class);
    target.listenerLayout = Utils.findRequiredViewAsType(source, R.id.comment_detail_touch_listener, "field 'listenerLayout'", TouchListenerLayout.class);
    target.imageListView = Utils.findRequiredViewAsType(source, R.id.comment_detail_image_list, "field 'imageListView'", CommentSelectImg.class);
    target.publisher = Utils.findRequiredViewAsType(source, R.id.comment_detail_publisher, "field 'publisher'", CommentPublisher.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // A second call finds target already cleared and throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    // Drops the activity's references to its views, so any later access to these fields sees null.
    target.refreshLayout = null;
    target.emptyView = null;
    target.recyclerView = null;
    target.toolbar = null;
    target.listenerLayout = null;
    target.imageListView = null;
    target.publisher = null;

    // Clearing target is what makes the next unbind throw.
    this.target = null;
  }
}
