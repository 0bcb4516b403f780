/*
 * Shared RecyclerView row holder for reward posts. The constructor has ButterKnife fill the three
 * widget fields. bind asks the subclass's convert for a RewardDataBean, then fills the member
 * header, hides the comment widget, fills the operate bar and makes a row tap open the detail
 * screen. Taps on those widgets lead to follow or unfollow, the reason dialog, PostOperator's
 * share menu, or the detail or member screens, with the choice made by fromType. The reason dialog
 * reports only when a NavigatorTag was set through bindWithTag.
 */
package cn.jalnotix.reward.ui.postlist;

import android.app.Activity;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.BindView;
import butterknife.ButterKnife;

import cn.jalnotix.reward.R;
import cn.jalnotix.reward.data.IPostVisitable;
import cn.jalnotix.reward.data.navtag.NavigatorTag;
import cn.jalnotix.reward.data.post.RewardDataBean;
import cn.jalnotix.reward.common.manager.AppProvider;
import cn.jalnotix.reward.ui.postdetail.RewardDetailActivity;
import cn.jalnotix.reward.ui.postlist.HolderCreator.PostFromType;
import cn.jalnotix.reward.ui.postlist.weight.PostGodComment;
import cn.jalnotix.reward.ui.postlist.weight.PostMemberView;
import cn.jalnotix.reward.ui.postlist.weight.PostOperateView;
import cn.jalnotix.reward.ui.postlist.weight.PostUpDownView;
import cn.jalnotix.reward.ui.user.FollowUtils;
import cn.jalnotix.reward.ui.user.member.MemberActivity;
import cn.jalnotix.reward.widget.dialog.OptionDialog;

import java.util.List;

public abstract class BaseViewHolder extends RecyclerView.ViewHolder {

    /**
     * These are filled by ButterKnife.bind in the constructor and are null before that.
     */
    @BindView(R.id.post_holder_member_view) PostMemberView postMemberView;
    @BindView(R.id.post_holder_god_comment) PostGodComment postGodComment;
    @BindView(R.id.post_holder_operate_view) PostOperateView postOperateView;

    /**
     * Used to open screens and dialogs. follow and unfollow cast it to FragmentActivity, so it
     * must be one for those actions to work.
     */
    Activity activity;
    /**
     * Set only through bindWithTag and kept across later plain bind calls. While it is null,
     * choosing reasons in the report dialog does nothing.
     */
    private NavigatorTag navigatorTag;
    PostFromType fromType;

    BaseViewHolder(View v, Activity activity, PostFromType fromType) {
        super(v);
        this.activity = activity;
        this.fromType = fromType;
        ButterKnife.bind(this, v);
    }

    /**
     * The tag is stored before binding. The dialog listener reads the field only when it fires, so
     * a later bindWithTag also changes the tag it sends.
     */
    public final void bindWithTag(IPostVisitable visitable, NavigatorTag tag) {
        navigatorTag = tag;
        bind(visitable);
    }

    /**
     * If convert returns null, nothing is rebound and the row keeps its earlier content and
     * listeners.
     */
    public final void bind(IPostVisitable visitable) {
        bindBean(convert(visitable));
    }

    private void bindBean(final RewardDataBean bean) {
        if (bean == null)
            return;
        bindMember(bean);
        bindGodComment(bean);
        bindOperate(bean);
        itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openDetail(bean);
            }
        });
        // Returns true, so a long press on the row is consumed without any action. Long presses on
        // the child widgets are handled by their own callbacks.
        itemView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                return true;
            }
        });
    }

    protected void bindMember(final RewardDataBean bean) {
        if (bean == null || bean.member == null)
            return;

        // bean.status == 3 is passed as a flag. The header type depends on fromType and on whether
        // followStatus is positive, and it is null outside the topic and recommend lists.
        postMemberView.bindData(bean.member, String.valueOf(bean.rewardValue), bean.createTime,
                bean.status == 3,
                HolderCreator.resolveMemberViewType(fromType, bean.member.followStatus > 0));

        postMemberView.setMemberViewClickListener(new PostMemberView.MemberViewCallback() {
            @Override
            public void onActionClick(PostMemberView.ViewType clickedViewType) {
                // Each button type maps to one action, and any other type is ignored. DELETE opens
                // the reason dialog, which goes through reportTopic rather than removing the post.
                switch (clickedViewType) {
                    case MORE:
                        showMoreMenu(bean);
                        break;
                    case FOLLOW:
                        follow(bean);
                        break;
                    case CANCEL_FOLLOW:
                        unfollow(bean);
                        break;
                    case DELETE:
                        showReportDialog(bean);
                        break;
                }
            }

            @Override
            public void onProfileClick() {
                // In the own or user post lists, tapping the avatar opens the post instead of the
                // member page.
                if (HolderCreator.isOwnPostType(fromType)) {
                    openDetail(bean);
                } else {
                    MemberActivity.start(activity, bean.member, bean.member.member_id);
                }
            }

            @Override
            public void onItemLongClick() {
                showMoreMenu(bean);
            }

            @Override
            public void onItemClick() {
                // In the detail screen the post is already open, so a tap goes to the member page;
                // openDetail would do nothing there.
                if (fromType.equals(PostFromType.FROM_DETAIL)) {
                    MemberActivity.start(activity, bean.member, bean.member.member_id);
                } else {
                    openDetail(bean);
                }
            }
        });
    }

    private void showReportDialog(final RewardDataBean bean) {
        OptionDialog dialog = new OptionDialog(activity);
        dialog.setOptions(AppProvider.getAppConfigManager().getTediumReasons(), new OptionDialog.OnOptionSelectedListener() {
            @Override
            public void onOptionSelected(List<String> selected, String input) {
                // Both at least one selected reason and a tag are required, otherwise nothing is
                // sent. bean.topic is read directly, so the bean must carry a topic.
                if (null == selected || selected.isEmpty()) return;
                if (null == navigatorTag) return;
                PostOperator.getInstance().reportTopic(activity, bean.id, bean.topic.topicID, bean.topic.topicName, selected, navigatorTag.name);
            }
        });
        dialog.show();
    }

    private void follow(final RewardDataBean bean) {
        // tabName is null for any source other than topic and recommend.
        String tabName = HolderCreator.getTabName(this.fromType);
        FollowUtils.follow(((FragmentActivity) activity), tabName, bean.member.member_id, this.fromType.fromValue, new FollowUtils.FollowCallback() {
            @Override
            public void onSuccess() {
                // The bean changes only on success. With followStatus 1, the next bind in the
                // recommend feed picks CANCEL_FOLLOW_AND_DELETE. The view is not rebound here.
                bean.member.followStatus = 1;
                bean.hasUpdate = true;
            }
        });

    }

    private void unfollow(final RewardDataBean bean) {
        String tabName = HolderCreator.getTabName(this.fromType);
        FollowUtils.unfollow(((FragmentActivity) activity), tabName, bean.member.member_id,  new FollowUtils.FollowCallback() {
            @Override
            public void onSuccess() {
                // With followStatus 0, the next bind in the recommend feed picks FOLLOW_AND_DELETE
                // again.
                bean.member.followStatus = 0;
                bean.hasUpdate = true;
            }
        });
    }

    /**
     * Does nothing in the detail screen, so detail never opens itself again.
     */
    private void openDetail(RewardDataBean bean) {
        if (!fromType.equals(PostFromType.FROM_DETAIL)) {
            RewardDetailActivity.start(activity, bean, bean.id, fromType.fromValue);
        }
    }

    /**
     * The base class always hides the widget; a subclass can override this to show it.
     */
    protected void bindGodComment(RewardDataBean bean) {
        postGodComment.setVisibility(View.GONE);
    }

    /**
     * The up/down callbacks redraw from the bean fields that PostOperator.like and dislike have
     * just changed, not from the server response.
     */
    protected void bindOperate(final RewardDataBean bean) {
        postOperateView.bindData(bean.distance, bean.rewardMemberCount, bean.isLiked,
                bean.upCount, bean.downCount, bean.reviewCount, bean.shareCount, bean.id,
                new PostUpDownView.UpDownListener() {
                    @Override
                    public void onLongPress() {
                        showMoreMenu(bean);
                    }

                    @Override
                    public void onDownClick() {
                        PostOperator.getInstance().dislike(bean, fromType.fromValue, new PostOperator.Callback() {
                            @Override
                            public void onDone() {
                                // This runs right after PostOperator changes the bean and again
                                // when a request succeeds. Each time it reads the bean's current
                                // values.
                                postOperateView.updateUpDown(bean.isLiked, bean.upCount, bean.downCount);
                            }
                        });
                    }

                    @Override
                    public void onUpClick() {
                        PostOperator.getInstance().like(bean, fromType.fromValue, new PostOperator.Callback() {
                            @Override
                            public void onDone() {
                                postOperateView.updateUpDown(bean.isLiked, bean.upCount, bean.downCount);
                            }
                        });
                    }
                }, new PostOperateView.OperateListener() {
                    @Override
                    public void onCommentClick() {
                        openDetail(bean);
                    }

                    @Override
                    public void onShareClick() {
                        // Share opens the same action sheet as the more button.
                        showMoreMenu(bean);
                    }

                    @Override
                    public void onOperateLongPress() {
                        showMoreMenu(bean);
                    }
                });

        postOperateView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openDetail(bean);
            }
        });
    }

    void showMoreMenu(RewardDataBean bean) {
        PostOperator.getInstance().showShareMenu(activity, bean, fromType);
    }

    /**
     * A subclass turns the list item into a bean; returning null skips binding.
     */
    protected abstract RewardDataBean convert(IPostVisitable visitable);

}
