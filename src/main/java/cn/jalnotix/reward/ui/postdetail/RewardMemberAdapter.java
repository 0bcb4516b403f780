/*
 * Shows the members of a reward post in a RecyclerView, each row with avatar, nickname, result
 * text and a confirm checkbox. The adapter hands the post id to each holder on bind. Ticking a
 * row's box opens a confirm dialog. On confirm, the holder sends the member's completion to the
 * server on an io thread, then on the main thread shows a toast and posts a HunterConfirmedEvent
 * on the default EventBus. Cancelling the dialog unticks the box again.
 */
package cn.jalnotix.reward.ui.postdetail;

import android.app.Activity;
import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import cn.jalnotix.base.util.ToastUtil;
import cn.jalnotix.reward.R;
import cn.jalnotix.reward.api.post.RewardDetailClient;
import cn.jalnotix.reward.data.post.RewardMember;
import cn.jalnotix.reward.widget.dialog.OverlayConfirmDialog;
import cn.jalnotix.reward.widget.image.WebImageView;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

import rx.android.schedulers.AndroidSchedulers;
import rx.Subscriber;
import rx.schedulers.Schedulers;

public class RewardMemberAdapter extends RecyclerView.Adapter<RewardMemberAdapter.RewardMemberViewHolder> {

    private Context context;
    /**
     * Boxed and null until setPostId is called; onBindViewHolder unboxes it into the holder's long
     * setter, so binding before setPostId throws NullPointerException.
     */
    private Long postId;
    private List<RewardMember> members;

    public List<Integer> checkedPositions;

    public RewardMemberAdapter(Context context, List<RewardMember> members) {
        this.context = context;
        this.members = members;
        checkedPositions = new ArrayList<>();
    }
    @Override
    public RewardMemberViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new RewardMemberViewHolder(LayoutInflater.from(context)
                .inflate(R.layout.layout_confirm_hunter_result_holder_item, parent, false));
    }

    @Override
    public void onBindViewHolder(RewardMemberViewHolder holder, int position) {
        RewardMember member = members.get(position);
        // The id is copied into the holder on every bind, so a later setPostId reaches a row only
        // once that row is rebound.
        holder.setPostId(postId);
        holder.bind(member);
    }

    @Override
    public int getItemCount() {
        return members.size();
    }

    public void setPostId(long postId) {
        this.postId = postId;
    }

    public static class RewardMemberViewHolder extends RecyclerView.ViewHolder {

        WebImageView avatarView;//icon
        TextView nameView;
        TextView resultView;//悬赏结果
        CheckBox confirmBox;//确认完成 勾选框

        /**
         * Read when the user confirms, not when bind runs, so it holds the value from the latest
         * bind of this holder.
         */
        private Long postId;

        public RewardMemberViewHolder(final View itemView) {
            super(itemView);
            avatarView = itemView.findViewById(R.id.avatar);
            nameView = itemView.findViewById(R.id.name);
            resultView = itemView.findViewById(R.id.result);
            confirmBox = itemView.findViewById(R.id.hunter_confirmed);
        }

        public void setPostId(long postId) {
            this.postId = postId;
        }

        /**
         * Each bind replaces the checkbox listener, so a recycled holder confirms for the member
         * it was last bound to; the box's checked state is not set here.
         */
        public void bind(RewardMember member) {

            avatarView.setImageURI(member.avatar);
            nameView.setText(member.nickName);
            resultView.setText(member.result);

            final String message = "确认" + member.nickName + "完成了您的需求了吗?" +
                    "确认后赏金会自动转到" + member.nickName + "的账户";

            confirmBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

                    // Only ticking starts the flow; unticking, including the unticking done after
                    // a cancelled dialog, falls through with no effect.
                    if (isChecked){
                        // The holder view's context is cast to Activity, so the list must sit in
                        // an Activity or this throws ClassCastException.
                        OverlayConfirmDialog.show("提示", message, (Activity) itemView.getContext(),
                                new OverlayConfirmDialog.ConfirmCallback() {
                                    @Override
                                    public void onConfirm(boolean isConfirm) {
                                        if (isConfirm) {
                                            // Sends the post id and this member's id; the request
                                            // runs on Schedulers.io and its callbacks run on the
                                            // Android main thread.
                                            new RewardDetailClient()
                                                    .rewardConfirmResult(postId, member.id)
                                                    .subscribeOn(Schedulers.io())
                                                    .observeOn(AndroidSchedulers.mainThread())
                                                    .subscribe(new Subscriber() {
                                                        @Override
                                                        public void onNext(Object o) {
                                                            // Each emitted value is cast to String, though
                                                            // onConfirmed does not read it.
                                                            onConfirmed((String) o);
                                                        }

                                                        @Override
                                                        public void onCompleted() {

                                                        }

                                                        @Override
                                                        public void onError(Throwable e) {
                                                            // On failure only a toast appears, and the box stays
                                                            // ticked.
                                                            ToastUtil.showError(e);
                                                        }
                                                        public void onConfirmed(String s) {
                                                            ToastUtil.show("任务圆满完成");
                                                            // Passes a new HunterConfirmedEvent to the default
                                                            // EventBus instance.
                                                            EventBus.getDefault().post(new HunterConfirmedEvent());
                                                        }
                                                    });

                                        } else {
                                            // Resetting the box fires the listener again with
                                            // isChecked false, which does nothing, so no second
                                            // dialog opens.
                                            confirmBox.setChecked(false);
                                        }
                                    }
                                });
                    }

                }
            });
        }
    }
}
