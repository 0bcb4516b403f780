/*
 * Binds one comment in a post's detail list, in either of two forms. bindComment is the plain row,
 * where a tap reports a reply through ReplyListener. bindHeader is the form shown above a
 * comment's replies, where a tap opens the comment's detail screen. Both forms store the tap
 * action in clickListener, then bindClicks stores the menu action in longClickListener, before the
 * other helpers attach their view listeners. Those listeners read both fields when an event fires,
 * not when they are attached, so every tap and long press reaches the most recently bound comment.
 * Like and dislike toggles go through CommentLikeManager and rebind the counts when they finish.
 */
package cn.jalnotix.reward.ui.postdetail;

import android.app.Activity;
import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import cn.jalnotix.base.utils.DateFormatUtil;
import cn.jalnotix.reward.R;
import cn.jalnotix.reward.data.CommentBean;
import cn.jalnotix.reward.data.post.RewardDataBean;
import cn.jalnotix.reward.data.post.ServerImageBean;
import cn.jalnotix.reward.ui.postdetail.comment.CommentDetailActivity;
import cn.jalnotix.reward.ui.postdetail.comment.CommentLikeManager;
import cn.jalnotix.reward.ui.postlist.HolderCreator;
import cn.jalnotix.reward.ui.postlist.weight.PostContentView;
import cn.jalnotix.reward.ui.postlist.weight.PostUpDownView;
import cn.jalnotix.reward.ui.user.comment.MultiDraweeView;
import cn.jalnotix.reward.ui.user.member.MemberActivity;
import cn.jalnotix.reward.widget.image.WebImageView;

import java.util.ArrayList;
import java.util.List;

public class RewardCommentViewHolder extends RecyclerView.ViewHolder {
    @BindView(R.id.comment_item_user_avatar)
    WebImageView userAvatar;
    @BindView(R.id.comment_item_user_name)
    TextView userName;
    @BindView(R.id.comment_item_ct)
    TextView createTime;
    @BindView(R.id.comment_item_up_down)
    PostUpDownView upDownView;
    @BindView(R.id.comment_item_content)
    PostContentView postContentView;
    @BindView(R.id.comment_item_image)
    MultiDraweeView multiDrawView;
    @BindView(R.id.comment_item_more)
    TextView moreReview;
    @BindView(R.id.comment_item_content_view)
    View mainContentView;
    @BindView(R.id.comment_item_post_detail)
    View checkPostDetail;
    @BindView(R.id.comment_item_root_view)
    View rootView;
    @BindView(R.id.comment_item_god_icon)
    View godIcon;
    @BindView(R.id.comment_item_head)
    View headView;
    @BindView(R.id.comment_item_line)
    View lineView;

    /**
     * May be null, in which case taps in the row form do nothing.
     */
    private ReplyListener replyListener;
    private View.OnClickListener clickListener;
    private View.OnLongClickListener longClickListener;
    /**
     * Used to show the long-press menu and to start the comment detail screen.
     */
    private Activity activity;

    public RewardCommentViewHolder(View itemView, Activity activity) {
        super(itemView);
        this.activity = activity;
        ButterKnife.bind(this, itemView);
    }

    public void bindComment(final CommentBean bean, final long postId, final RewardDataBean postBean, boolean shareItem, boolean showCheckPostDetail) {
        // A null bean leaves every view and listener as the previous bind left them.
        if (bean != null) {
            clickListener = new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (replyListener != null) {
                        replyListener.onReply(bean.nickName, bean.commentId);
                    }
                }
            };
            // clickListener is assigned before the helpers below run. Their anonymous listeners
            // call it at event time, so it must never be left null on a bound row.
            bindClicks(bean);
            bindCheckPostDetail(bean, postBean, shareItem, showCheckPostDetail);
            bindUser(bean, postBean);
            bindReview(bean, postId);
            bindImages(bean);
        }
    }

    private void bindCheckPostDetail(final CommentBean bean, final RewardDataBean postBean, boolean shareItem, boolean showCheckPostDetail) {
        // A shared item gets a white background and no divider line. Otherwise the row has a light
        // grey background and shows the divider.
        rootView.setBackgroundColor(shareItem ? 0xffffffff : 0xfff5f5f7);
        lineView.setVisibility(shareItem ? View.GONE : View.VISIBLE);
        // The head view belongs to the header form only, so the row form always hides it.
        headView.setVisibility(View.GONE);
        if (showCheckPostDetail) {
            checkPostDetail.setVisibility(View.VISIBLE);
            checkPostDetail.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Without a loaded post, only the comment's postId is passed. Otherwise the
                    // post object and its own id are passed instead.
                    if (postBean == null) {
                        RewardDetailActivity.start(itemView.getContext(), null, bean.postId, null);
                    } else {
                        RewardDetailActivity.start(itemView.getContext(), postBean, postBean.id, null);
                    }
                }
            });
            checkPostDetail.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View view) {
                    // Relies on bindClicks having set longClickListener; bindComment calls
                    // bindClicks before this method.
                    longClickListener.onLongClick(view);
                    return true;
                }
            });
        } else {
            checkPostDetail.setVisibility(View.GONE);
        }
    }

    /**
     * Header variant: tapping opens the comment with its replies, and the check-post-detail view is
     * left untouched, so it keeps whatever state an earlier bind gave it.
     */
    public void bindHeader(final CommentBean bean, final RewardDataBean postBean, boolean show) {
        headView.setVisibility(show ? View.VISIBLE : View.GONE);
        if (bean != null) {
            clickListener = new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    CommentDetailActivity.start(activity, bean, bean.commentId, postBean, bean.postId, HolderCreator.PostFromType.FROM_DETAIL.fromValue);
                }
            };
            bindClicks(bean);
            bindUser(bean, postBean);
            bindReviewContent(bean);
            bindImages(bean);
        }
    }

    /**
     * Installs the shared long-press menu action and connects taps on the main content area to the
     * current clickListener.
     */
    private void bindClicks(final CommentBean bean) {
        // Every long-press route in this holder calls this listener, which consumes the event and
        // opens the comment's menu (copy, delete or report).
        longClickListener = new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                CommentLikeManager.getInstance().showMenu(activity, bean);
                return true;
            }
        };
        mainContentView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                longClickListener.onLongClick(view);
                return true;
            }
        });
        mainContentView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                clickListener.onClick(view);
            }
        });
    }

    /**
     * Tapping the avatar or the name opens the member page for bean.mid, and long-pressing either
     * opens the same menu as the rest of the row.
     */
    private void bindUser(final CommentBean bean, final RewardDataBean postBean) {
        godIcon.setVisibility(View.GONE);
        userAvatar.setImageURI(bean.avatarUrl);
        userName.setText(bean.nickName);
        userAvatar.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                longClickListener.onLongClick(view);
                return true;
            }
        });
        userAvatar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                MemberActivity.start(itemView.getContext(), null, bean.mid);
            }
        });
        userName.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                longClickListener.onLongClick(view);
                return true;
            }
        });
        userName.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                MemberActivity.start(itemView.getContext(), null, bean.mid);
            }
        });
        // A createTime of zero shows empty text instead of a formatted date.
        createTime.setText(bean.createTime == 0 ? "" : DateFormatUtil.format(bean.createTime));
        bindLikes(bean);
        // The more-replies label is hidden in both forms.
        moreReview.setVisibility(View.GONE);
    }

    private void bindLikes(final CommentBean bean) {
        // The vote control stays hidden but still receives the current liked state, counts and
        // listeners.
        upDownView.setVisibility(View.GONE);
        upDownView.bind(bean.liked, bean.upCount, bean.downCount, new PostUpDownView.UpDownListener() {
            @Override
            public void onLongPress() {
                longClickListener.onLongClick(upDownView);
            }

            @Override
            public void onUpClick() {
                CommentLikeManager.getInstance().toggleLike(bean, "", new CommentLikeManager.DoneCallback() {
                    @Override
                    public void onDone() {
                        // When the toggle completes, bindLikes runs again on the same bean, which
                        // reads liked, upCount and downCount again and re-attaches the listeners.
                        bindLikes(bean);
                    }
                });
            }

            @Override
            public void onDownClick() {
                CommentLikeManager.getInstance().toggleDislike(bean, "", new CommentLikeManager.DoneCallback() {
                    @Override
                    public void onDone() {
                        bindLikes(bean);
                    }
                });
            }
        });
    }

    private void bindReview(final CommentBean bean, final long postId) {
        if (TextUtils.isEmpty(bean.reviewContent)) {
            postContentView.setVisibility(View.GONE);
        } else {
            postContentView.setVisibility(View.VISIBLE);
            // A reply to someone other than the post gets a clickable name prefix
            if (bean.sourceId != postId && !TextUtils.isEmpty(bean.sourceName)) {
                View.OnClickListener userClickListener = new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        MemberActivity.start(itemView.getContext(), null, bean.sourceMemberId);
                    }
                };
                // The tag's text is the source name followed by a full-width colon. Tapping the
                // tag opens the page of sourceMemberId, not the commenter.
                PostContentView.ClickableTag tag = new PostContentView.ClickableTag(2, bean.sourceName + "：", 0xfffe698d, userClickListener);
                postContentView.setContent("回复 " + bean.reviewContent, false, 4, new PostContentView.ContentClickListener() {
                    @Override
                    public void onExpand() {
                    }

                    @Override
                    public void onContentClick() {
                        clickListener.onClick(postContentView);
                    }
                }, tag);
            } else {
                postContentView.setContent(bean.reviewContent, false, 4, new PostContentView.ContentClickListener() {
                    @Override
                    public void onExpand() {
                    }

                    @Override
                    public void onContentClick() {
                        clickListener.onClick(postContentView);
                    }
                });
            }
            postContentView.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View view) {
                    longClickListener.onLongClick(view);
                    return true;
                }
            });
        }
    }

    /**
     * The header form shows the content without a reply prefix and passes true where the row form
     * passes false.
     */
    private void bindReviewContent(final CommentBean bean) {
        if (TextUtils.isEmpty(bean.reviewContent)) {
            postContentView.setVisibility(View.GONE);
        } else {
            // Without this, a postContentView hidden by an earlier empty comment would stay
            // hidden.
            postContentView.setVisibility(View.VISIBLE);
            postContentView.setVisibility(View.VISIBLE);
            postContentView.setContent(bean.reviewContent, true, 4, new PostContentView.ContentClickListener() {
                @Override
                public void onExpand() {
                }

                @Override
                public void onContentClick() {
                    clickListener.onClick(postContentView);
                }
            });
            postContentView.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View view) {
                    longClickListener.onLongClick(postContentView);
                    return true;
                }
            });
        }
    }

    /**
     * A null or empty image list hides the image grid. Otherwise the id of each server image is
     * passed to the grid as its uri, in list order.
     */
    private void bindImages(final CommentBean bean) {
        if (bean.serverImages == null || bean.serverImages.isEmpty()) {
            multiDrawView.setVisibility(View.GONE);
        } else {
            multiDrawView.setVisibility(View.VISIBLE);
            List<String> uris = new ArrayList<>(bean.serverImages.size());
            for (ServerImageBean image : bean.serverImages) {
                uris.add(image.id);
            }
            multiDrawView.setImageUris(uris);
            multiDrawView.setOnItemClickListener(new MultiDraweeView.ItemClickListener() {
                @Override
                public void onItemClick(int pos, Rect rect) {
                }

                @Override
                public void onItemLongClick() {
                    // A long press on any image opens the same comment menu.
                    longClickListener.onLongClick(multiDrawView);
                }
            });
            multiDrawView.setClickCallback(new MultiDraweeView.ClickCallback() {
                @Override
                public void onClick() {
                    // A tap on the grid follows the current form's tap action, so it either
                    // reports a reply or opens the comment detail.
                    clickListener.onClick(multiDrawView);
                }
            });
        }
    }

    /**
     * The listener can be set before or after binding, because the tap handler reads this field
     * only when a tap happens.
     */
    public void setReplyListener(ReplyListener replyListener) {
        this.replyListener = replyListener;
    }

}
