/*
 * Holds the hunter rows for a RecyclerView and binds each RewardMember into a row showing avatar,
 * name, level, sign, total reward and a follow button. addMembers either replaces or appends rows
 * and sends the matching change notice, and tapping a row opens MemberActivity for that member.
 * Each holder keeps the member it last bound. The follow button calls FollowClient to follow or
 * unfollow, then redraws itself from that kept member.
 */
package cn.jalnotix.reward.ui.billboard.hunter;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.jalnotix.base.util.ToastUtil;
import cn.jalnotix.reward.R;
import cn.jalnotix.reward.api.follow.FollowClient;
import cn.jalnotix.reward.common.RewardTextHelper;
import cn.jalnotix.reward.data.DataConvert;
import cn.jalnotix.reward.data.post.RewardMember;
import cn.jalnotix.reward.json.JsonResponse;
import cn.jalnotix.reward.ui.user.member.MemberActivity;
import cn.jalnotix.reward.widget.image.WebImageView;

import java.util.LinkedList;
import java.util.List;

import rx.Subscriber;

public class HunterAdapter extends RecyclerView.Adapter {

    private Activity activity;
    private List<RewardMember> members;

    public HunterAdapter(Activity activity) {
        this.activity = activity;
        this.members = new LinkedList<>();
    }

    /**
     * A null or empty list returns before anything changes, so even with clear set the old rows
     * stay. On append, the insert range starts at the old size: 5 rows plus 3 new ones gives
     * notifyItemRangeInserted(5, 3).
     */
    public void addMembers(List<RewardMember> newMembers, boolean clear) {
        if (newMembers == null || newMembers.isEmpty()) {
            return;
        }
        if (this.members == null) {
            this.members = new LinkedList<>();
        }
        if (clear) {
            this.members.clear();
            this.members.addAll(newMembers);
            notifyDataSetChanged();
        } else {
            this.members.addAll(newMembers);
            notifyItemRangeInserted(this.members.size() - newMembers.size(), newMembers.size());
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because the RecyclerView attaches the row itself; the parent is
        // still passed so the layout params resolve.
        View v = LayoutInflater.from(this.activity).inflate(R.layout.layout_hunter_holder_item, parent, false);
        return new HunterViewHolder(v);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        final RewardMember member = this.members.get(position);
        HunterViewHolder vh = (HunterViewHolder) holder;
        vh.bind(member);
        // The listener is set again on every bind and captures this position's member, so a
        // recycled row opens the member it now shows.
        vh.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MemberActivity.start(activity, DataConvert.convertRewardMemberToMemberInfo(member), member.id);
            }
        });
    }

    @Override
    public int getItemCount() {
        // Reports 0 rather than failing if the list is ever null.
        return this.members == null ? 0 : this.members.size();
    }

    private static class HunterViewHolder extends RecyclerView.ViewHolder {
        private WebImageView avatarView;
        private TextView nameView;
        private TextView infoView;
        private TextView followView;
        private TextView rewardView;
        private TextView levelView;
        /**
         * The member from the latest bind call; follow and unfollow redraw the button from it, not
         * from the member that was tapped.
         */
        private RewardMember member;

        HunterViewHolder(View itemView) {
            super(itemView);
            followView = itemView.findViewById(R.id.hot_topic_item_follow);
            avatarView = itemView.findViewById(R.id.hot_topic_item_avatar);
            nameView = itemView.findViewById(R.id.hot_topic_item_name);
            infoView = itemView.findViewById(R.id.hot_topic_item_info);
            rewardView = itemView.findViewById(R.id.member_total_reward);
            levelView = itemView.findViewById(R.id.member_level);
        }

        void bind(RewardMember member) {
            this.member = member;
            avatarView.setImageURI(member.avatar);
            nameView.setText(member.nickName);
            // RewardTextHelper turns the total reward amount into the level label, which is shown
            // in brackets.
            levelView.setText("[" + RewardTextHelper.hunterLevelText(member.totalRewardAmount) + "]");
            // A null or empty sign hides the line with GONE so it takes no space; VISIBLE is set
            // again because holders are reused for other members.
            if (TextUtils.isEmpty(member.sign)) {
                infoView.setVisibility(View.GONE);
            } else {
                infoView.setVisibility(View.VISIBLE);
                infoView.setText(member.sign);
            }
            // The amount sits inside a red font tag, and Html.fromHtml turns the markup into
            // styled text for the view.
            String tips = "[累计赏金: <font color= '#FF0000'>" + member.totalRewardAmount + "</font>元]";
            rewardView.setText(Html.fromHtml(tips));
            bindFollowButton(member);
        }

        /**
         * relation 1 draws the followed state (selected true) with a tap that unfollows, and any
         * other value draws the follow state with a tap that follows. The listener is replaced on
         * each call, so the tap always matches the state just drawn.
         */
        void bindFollowButton(final RewardMember member) {
            if (member.relation == 1) {
                followView.setText("已关注");
                followView.setSelected(true);
                followView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        unfollow(member.id);
                    }
                });
            } else {
                followView.setText("+关注");
                followView.setSelected(false);
                followView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        follow(member.id);
                    }
                });
            }
        }

        private void follow(long id) {
            // No scheduler is set here, so the thread of these callbacks depends on what
            // FollowClient returns. The tapped member is kept, as the holder may be rebound first.
            final RewardMember tapped = member;
            new FollowClient().follow(id, "").subscribe(new Subscriber<JsonResponse>() {
                @Override
                public void onNext(JsonResponse response) {
                    handleResult(response);
                }

                @Override
                public void onCompleted() {
                }

                @Override
                public void onError(Throwable t) {
                    // On failure only a toast is shown; relation and the button stay as they were.
                    ToastUtil.showError(t);
                }

                public void handleResult(JsonResponse result) {
                    ToastUtil.show("关注成功");
                    // Updates the tapped member, then redraws the button for the member now shown.
                    tapped.relation = 1;
                    bindFollowButton(member);
                }
            });
        }

        /**
         * Mirrors follow: calls cancelFollow, and on success sets the tapped member's relation to
         * 0 and redraws.
         */
        private void unfollow(long id) {
            final RewardMember tapped = member;
            new FollowClient().cancelFollow(id).subscribe(new Subscriber<JsonResponse>() {
                @Override
                public void onNext(JsonResponse response) {
                    handleResult(response);
                }

                @Override
                public void onCompleted() {
                }

                @Override
                public void onError(Throwable t) {
                    ToastUtil.showError(t);
                }

                 public void handleResult(JsonResponse result) {
                    ToastUtil.show("取消关注成功");
                    tapped.relation = 0;
                    bindFollowButton(member);
                }
            });
        }
    }
}
