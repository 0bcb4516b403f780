/*
 * Fills each annotated view field of RewardCommentViewHolder by looking its id up in the source
 * view, and unbind nulls those fields again. The constructor must run on the UI thread with the
 * holder's inflated row, and unbind may be called only once.
 */
package cn.jalnotix.reward.ui.postdetail;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;

import cn.jalnotix.reward.R;
import cn.jalnotix.reward.ui.postlist.weight.PostContentView;
import cn.jalnotix.reward.ui.postlist.weight.PostUpDownView;
import cn.jalnotix.reward.ui.user.comment.MultiDraweeView;
import cn.jalnotix.reward.widget.image.WebImageView;

public class RewardCommentViewHolder_ViewBinding<T extends RewardCommentViewHolder> implements Unbinder {
  protected T target;

  @UiThread
  public RewardCommentViewHolder_ViewBinding(T target, View source) {
    this.target = target;

    // findRequiredViewAsType throws if the id is missing or the view has the wrong type. The
    // quoted field name appears in that error message.
    target.userAvatar = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.comment_item_user_avatar, "field 'userAvatar'", WebImageView.class);
    target.userName = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.comment_item_user_name, "field 'userName'", TextView.class);
    target.createTime = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.comment_item_ct, "field 'createTime'", TextView.class);
    target.upDownView = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.comment_item_up_down, "field 'upDownView'", PostUpDownView.class);
    target.postContentView = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.comment_item_content, "field 'postContentView'", PostContentView.class);
    target.multiDrawView = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.comment_item_image, "field 'multiDrawView'", MultiDraweeView.class);
    target.moreReview = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.comment_item_more, "field 'moreReview'", TextView.class);
    // These fields are declared as plain View, so they are looked up without a type check.
    target.mainContentView = butterknife.internal.Utils.findRequiredView(source, R.id.comment_item_content_view, "field 'mainContentView'");
    target.checkPostDetail = butterknife.internal.Utils.findRequiredView(source, R.id.comment_item_post_detail, "field 'checkPostDetail'");
    target.rootView = butterknife.internal.Utils.findRequiredView(source, R.id.comment_item_root_view, "field 'rootView'");
    target.godIcon = butterknife.internal.Utils.findRequiredView(source, R.id.comment_item_god_icon, "field 'godIcon'");
    target.headView = butterknife.internal.Utils.findRequiredView(source, R.id.comment_item_head, "field 'headView'");
    target.lineView = butterknife.internal.Utils.findRequiredView(source, R.id.comment_item_line, "field 'lineView'");
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // A second unbind throws, because the first call cleared target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.userAvatar = null;
    target.userName = null;
    target.createTime = null;
    target.upDownView = null;
    target.postContentView = null;
    target.multiDrawView = null;
    target.moreReview = null;
    target.mainContentView = null;
    target.checkPostDetail = null;
    target.rootView = null;
    target.godIcon = null;
    target.headView = null;
    target.lineView = null;

    // Clearing target here is what lets a repeated unbind be detected by the check above.
    this.target = null;
  }
}
