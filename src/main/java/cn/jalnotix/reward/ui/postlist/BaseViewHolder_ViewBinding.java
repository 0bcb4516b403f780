/*
 * ButterKnife binding for BaseViewHolder. The constructor finds the three widgets in the row view
 * by id and stores them in the holder's fields, and unbind sets those fields to null again.
 */
package cn.jalnotix.reward.ui.postlist;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cn.jalnotix.reward.R;
import cn.jalnotix.reward.ui.postlist.weight.PostGodComment;
import cn.jalnotix.reward.ui.postlist.weight.PostMemberView;
import cn.jalnotix.reward.ui.postlist.weight.PostOperateView;

public class BaseViewHolder_ViewBinding<T extends BaseViewHolder> implements Unbinder {
  protected T target;

  @UiThread
  public BaseViewHolder_ViewBinding(T target, View source) {
    this.target = target;

    // findRequiredViewAsType throws if an id is missing or the view has another type, so the row
    // layout must contain all three.
    target.postMemberView = Utils.findRequiredViewAsType(source, R.id.post_holder_member_view, "field 'postMemberView'", PostMemberView.class);
    target.postGodComment = Utils.findRequiredViewAsType(source, R.id.post_holder_god_comment, "field 'postGodComment'", PostGodComment.class);
    target.postOperateView = Utils.findRequiredViewAsType(source, R.id.post_holder_operate_view, "field 'postOperateView'", PostOperateView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // A second unbind throws, because the first one ends by setting target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.postMemberView = null;
    target.postGodComment = null;
    target.postOperateView = null;

    this.target = null;
  }
}
