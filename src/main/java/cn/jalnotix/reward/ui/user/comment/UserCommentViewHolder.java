/*
 * Fills one row of the comment list and wires every touch on it: author avatar, name, time and god
 * mark, vote counts, comment text, the referenced post and image thumbnails. bind runs the bind
 * helpers first and then assigns longClickListener and clickListener. The listeners the helpers
 * attach read these two fields only when a touch happens, so they reach the callbacks of the
 * comment bound last. Long presses open the CommentLikeManager menu for that comment. Taps open
 * the parent comment's detail page or else the post's detail page, and taps on the avatar or name
 * open the member page.
 */
package cn.jalnotix.reward.ui.user.comment;

import android.app.Activity;
import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import cn.jalnotix.base.util.TimeUtils;
import cn.jalnotix.reward.R;
import cn.jalnotix.reward.data.CommentBean;
import cn.jalnotix.reward.data.post.ServerImageBean;
import cn.jalnotix.reward.json.comment.CommentListJson;
import cn.jalnotix.reward.ui.postdetail.RewardDetailActivity;
import cn.jalnotix.reward.ui.postdetail.comment.CommentDetailActivity;
import cn.jalnotix.reward.ui.postdetail.comment.CommentLikeManager;
import cn.jalnotix.reward.ui.postlist.weight.PostContentView;
import cn.jalnotix.reward.ui.postlist.weight.PostUpDownView;
import cn.jalnotix.reward.ui.user.member.MemberActivity;
import cn.jalnotix.reward.widget.image.WebImageView;
import cn.jalnotix.reward.widget.image.ImageUtils;

import java.util.ArrayList;
import java.util.List;

class UserCommentViewHolder extends RecyclerView.ViewHolder {
    @BindView(R.id.member_comment_item_parent)CommentParentView parentView;
    @BindView(R.id.member_comment_item_images)MultiDraweeView multiDrawView;
    @BindView(R.id.member_comment_item_content)PostContentView contentView;
    @BindView(R.id.member_Comment_item_up_down) PostUpDownView upDownView;
    @BindView(R.id.member_Comment_item_avatar)WebImageView memberAvatar;    //头像
    @BindView(R.id.member_Comment_item_name)    TextView memberName;        //名称
    @BindView(R.id.member_Comment_item_ct)      TextView createTime;        // 发表时间
    @BindView(R.id.member_comment_item_more)    View iconMore;  //更多按钮
    @BindView(R.id. member_comment_item_god)    ImageView godSign; // 大神标记
    /**
     * Context used to inflate nothing here but to start member pages and show the comment menu.
     */
    private Activity activity;

    UserCommentViewHolder(View itemView, Activity activity) {
        super(itemView);
        this.activity = activity;
        ButterKnife.bind(this, itemView);
    }

    /**
     * Reassigned on every successful bind; the view listeners below call through these fields
     * rather than capturing a fixed callback.
     */
    private View.OnLongClickListener longClickListener;
    private View.OnClickListener clickListener;
    // 绑定数据
    public void bind(final CommentListJson.ComposeComment composeComment) {
        // A null entry or comment returns before anything is set, so a recycled holder keeps the
        // views and callbacks of whatever it showed before.
        if (composeComment == null || composeComment.comment == null) {
            return;
        }
        // 作者信息
        bindAuthor(composeComment.comment);
        // 顶和踩
        bindVotes(composeComment.comment);
        // 主内容
        bindContent(composeComment);
        // 原贴信息
        bindParent(composeComment);



        // 大图
        bindImages(composeComment.comment.serverImages);

        // 长按回调
        longClickListener = new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                // Returning true consumes the long press, so the row's click does not also fire.
                CommentLikeManager.getInstance().showMenu(activity, composeComment.comment);
                return true;
            }
        };
        // 点击回调
        clickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openDetail(composeComment);
            }
        };
        // 条目的点击和长按转发给当前的回调
        itemView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                // Forwarding through the field means the row follows whichever long-press callback
                // the latest bind assigned.
                return longClickListener.onLongClick(v);
            }
        });
        itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same forwarding for taps, which end in openDetail for the bound comment.
                clickListener.onClick(v);
            }
        });
    }
    //  作者信息
    private void bindAuthor(final CommentBean comment) {
        // Sets the author views and routes touches on the more icon, avatar and name.
        memberAvatar.setWebImage(ImageUtils.toWebImage(comment.avatarUrl));
        memberName.setText(comment.nickName);
        // 发表时间
        createTime.setVisibility(comment.createTime == 0 ? View.GONE : View.VISIBLE);
        // The time is scaled by 1000 to milliseconds in long arithmetic, e.g. 1500000000 becomes
        // 1500000000000 without int overflow.
        createTime.setText(TimeUtils.formatTime(comment.createTime * 1000L));
        // 大神图标标记
        godSign.setVisibility(comment.isGod == 1 ? View.VISIBLE : View.GONE);

        //设置监听
        iconMore.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A tap on the more icon acts as a long press and opens the same menu.
                longClickListener.onLongClick(v);
            }
        });
        iconMore.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                return longClickListener.onLongClick(v);
            }
        });
        memberAvatar.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                return longClickListener.onLongClick(v);
            }
        });
        memberAvatar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Avatar taps open the member page for the comment author's mid.
                MemberActivity.start(activity,null,comment.mid);
            }
        });
        memberName.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                return longClickListener.onLongClick(v);
            }
        });
        memberName.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MemberActivity.start(activity,null,comment.mid);
            }
        });
    }
    //  顶和踩
    private void bindVotes( final CommentBean comment) {
        // Shows the liked state and counts stored on the comment; long presses on the vote view
        // open the row menu.
        upDownView.bind(comment.liked, comment.upCount, comment.downCount, new PostUpDownView.UpDownListener() {
            @Override
            public void onLongPress() {
                longClickListener.onLongClick(upDownView);
            }

            @Override
            public void onDownClick() {
                CommentLikeManager.getInstance().toggleDislike(comment, "user",
                        new CommentLikeManager.DoneCallback() {
                            @Override
                            public void onDone() {
                                // After the toggle reports done, the vote view is rebound from the
                                // same CommentBean so it shows whatever state the toggle left on
                                // it.
                                bindVotes(comment);
                            }
                        });
            }

            @Override
            public void onUpClick() {
                CommentLikeManager.getInstance().toggleLike(comment, "user",
                        new CommentLikeManager.DoneCallback() {
                            @Override
                            public void onDone() {
                                bindVotes(comment);
                            }
                        });
            }
        });
    }
    // 主内容
    private void bindContent( final CommentListJson.ComposeComment composeComment) {
        // With no text the content view is hidden and no listeners are set on it.
        if (TextUtils.isEmpty(composeComment.comment.reviewContent)) {
            contentView.setVisibility(View.GONE);
            return;
        }
        contentView.setVisibility(View.VISIBLE);

        String text = composeComment.comment.reviewContent;
        PostContentView.ClickableTag clickableTag = null;
        // For a reply that names its source, the text gets a 回复： prefix and a colored tag of the
        // source name that opens that member's page.
        if (composeComment.parentComment != null
                && !TextUtils.isEmpty(composeComment.comment.sourceName)) {
            View.OnClickListener onClickListener = new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                   MemberActivity.start(itemView.getContext(),null,composeComment.comment.sourceMemberId);
                }
            };
            clickableTag = new PostContentView.ClickableTag(2, composeComment.comment.sourceName, 0xff149eef, onClickListener);
            text = "回复：" + text;
        }
        // Long presses on the text go to the row menu, and taps open the same detail page as the
        // row.
        contentView.setContent(text, true, 4, new PostContentView.ContentClickListener() {
            @Override
            public void onLongPress() {
                longClickListener.onLongClick(contentView);
            }
            @Override
            public void onContentClick() {
                openDetail(composeComment);
            }
        }, clickableTag);
    }
    // 原贴信息
    private void bindParent(final CommentListJson.ComposeComment composeComment) {

        // Shows the post this comment belongs to; taps on it open the detail page.
        parentView.setCommentParentValue(composeComment.post);
        //设置监听
        parentView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openDetail(composeComment);
            }
        });
        parentView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                // True is returned whatever the row callback returns, so the long press is always
                // consumed.
                longClickListener.onLongClick(v);
                return true;
            }
        });
    }
    // 大图
    private void bindImages( List<ServerImageBean> serverImages) {
        if (serverImages == null || serverImages.isEmpty()) {
            multiDrawView.setVisibility(View.GONE);
            return;
        }
        multiDrawView.setVisibility(View.VISIBLE);
        // Sized to the image count, since one URI is added per image.
        List< String> imageUris = new ArrayList<>(serverImages.size());
        for (ServerImageBean bean : serverImages) {
            // Only each image's id is passed on as its URI string.
            imageUris.add(bean.id);
        }
        multiDrawView.setImageUris( imageUris);
        multiDrawView.setOnItemClickListener(new MultiDraweeView.ItemClickListener() {
            @Override
            public void onItemClick(int index, Rect clickRect) {

            }

            @Override
            public void onItemLongClick() {
                longClickListener.onLongClick(multiDrawView);
            }
        });
        // Taps on the image area go through clickListener, so they open the same detail page as
        // the row.
        multiDrawView.setClickCallback(new MultiDraweeView.ClickCallback() {
            @Override
            public void onClick() {
                clickListener.onClick(multiDrawView);
            }
        });
    }
    //进入详情
    private void openDetail(final CommentListJson.ComposeComment composeComment) {
        // Nothing opens without a comment entry or with both comment and post missing.
        if (composeComment == null
                || (composeComment.comment == null && composeComment.post == null)) {
            return;
        }
        // A reply opens its parent comment's detail page; otherwise the post's detail page, and
        // with neither a parent nor a post nothing opens.
        if (composeComment.parentComment != null) {
            CommentDetailActivity.start(itemView.getContext(), composeComment.parentComment,
                    composeComment.parentComment.commentId, null, composeComment.parentComment.postId, "user_detail");
        } else if (composeComment.post != null) {
            RewardDetailActivity.start(itemView.getContext(), composeComment.post, composeComment.post.id, null);
        }
    }

}
