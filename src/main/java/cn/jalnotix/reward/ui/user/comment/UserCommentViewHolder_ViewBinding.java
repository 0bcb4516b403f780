/*
 * Looks up each view the comment row holder uses by its id in the row layout and assigns it to the
 * holder's matching field, then clears those fields again on unbind. ButterKnife's
 * findRequiredViewAsType and findRequiredView throw if an id is absent from the layout or its view
 * has another type, naming the quoted field in the message. The constructor must run on the UI
 * thread, and unbind may run only once per binding.
 */
package cn.jalnotix.reward.ui.user.comment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cn.jalnotix.reward.R;
import cn.jalnotix.reward.ui.postlist.weight.PostContentView;
import cn.jalnotix.reward.ui.postlist.weight.PostUpDownView;
import cn.jalnotix.reward.widget.image.WebImageView;

public class UserCommentViewHolder_ViewBinding< T  extends  UserCommentViewHolder> implements Unbinder {
    /**
     * Holder being filled; unbind sets it to null, which is how a second unbind is detected.
     */
    protected T target;

    @UiThread
    public UserCommentViewHolder_ViewBinding(T target, View source) {
        this.target = target;

        //评论父亲 view
        target.parentView = Utils.findRequiredViewAsType(source, R.id.member_comment_item_parent, "field 'parentView'", CommentParentView.class);
        //关联图片multiDrawView
        target.multiDrawView = Utils.findRequiredViewAsType(source, R.id.member_comment_item_images, "field 'multiDrawView'", MultiDraweeView.class);
        // Content and vote views are typed to the post-list widgets the holder uses for text and
        // counts.
        target.contentView = Utils.findRequiredViewAsType(source, R.id.member_comment_item_content, "field 'contentView'", PostContentView.class);
        target.upDownView = Utils.findRequiredViewAsType(source, R.id.member_Comment_item_up_down, "field 'upDownView'", PostUpDownView.class);

        //作者信息
        target.memberAvatar = Utils.findRequiredViewAsType(source, R.id.member_Comment_item_avatar, "field 'memberAvatar'", WebImageView.class);
        target.memberName = Utils.findRequiredViewAsType(source, R.id.member_Comment_item_name, "field 'memberName'", TextView.class);
        target.createTime = Utils.findRequiredViewAsType(source, R.id.member_Comment_item_ct, "field 'createTime'", TextView.class);
        // The more icon is declared as a plain View, so it needs no type check.
        target.iconMore = Utils.findRequiredView(source, R.id.member_comment_item_more, "field 'iconMore'");
        target.godSign = Utils.findRequiredViewAsType(source, R.id.member_comment_item_god, "field 'godSign'", ImageView.class);
    }

    @CallSuper
    @Override
    public void unbind() {
        T target = this.target;
        // A second unbind finds target already null and throws rather than silently doing nothing.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        // Nulling each field drops the holder's references to the row's views after unbind.
        target.parentView = null;
        target.multiDrawView = null;
        target.contentView = null;
        target.upDownView = null;
        target.memberAvatar = null;
        target.memberName = null;
        target.createTime = null;
        target.iconMore = null;
        target.godSign = null;

        // Cleared last, once every field is released, so a repeated call hits the check above.
        this.target = null;
    }
}
