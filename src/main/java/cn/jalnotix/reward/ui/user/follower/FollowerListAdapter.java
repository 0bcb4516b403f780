/*
 * Supplies RewardMember rows to the follow list's RecyclerView. Each row shows an avatar, a
 * nickname and a gender icon, and a tap opens MemberActivity. The activity feeds pages through
 * updateItems, which either replaces or appends the rows and then redraws the whole list. A null
 * or empty page leaves both the items and the view untouched.
 */
package cn.jalnotix.reward.ui.user.follower;

import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.jalnotix.reward.R;
import cn.jalnotix.reward.data.DataConvert;
import cn.jalnotix.reward.data.post.RewardMember;
import cn.jalnotix.reward.ui.user.member.MemberActivity;
import cn.jalnotix.reward.widget.image.WebImageView;

import java.util.LinkedList;
import java.util.List;

/**
 * <p>
 * 关注列表适配器
 */

public class FollowerListAdapter extends RecyclerView.Adapter {

    /**
     * Used to inflate rows, load the gender drawables and start MemberActivity.
     */
    private Activity activity;
    /* 列表数据 */
    private List<RewardMember> items;

    FollowerListAdapter(Activity activity) {
        this.activity = activity;
        // Starts empty, so getItemCount returns 0 until the first page arrives.
        items = new LinkedList<>();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(activity).inflate(R.layout.layout_fans_list_item,
                parent, false);
        return new FollowerViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        final RewardMember member = items.get(position);
        ((FollowerViewHolder)holder).bind(member);

        // The listener is set again on every bind because a holder can be reused for another row.
        // The final member captured here is always the row currently shown.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Uses the three-argument start, so fromChat is false.
                MemberActivity.start(activity, DataConvert.convertRewardMemberToMemberInfo(member), member.id);
            }
        });
    }

    @Override
    public int getItemCount() {
        return items == null ? 0 : items.size();
    }

    /* 更新数据
     * @param list 获取到的数据
     * @param reset 是否重置数据
     * */
    void updateItems(List<RewardMember> list, boolean reset) {
        // For example, updateItems(page, false) with 20 members on top of 20 shown gives 40 rows.
        // An empty page returns before clear, so even reset true removes nothing.
        if (list != null && !list.isEmpty()) {
            if (items == null) {
                items = new LinkedList<>();
            }
            if (reset) {
                items.clear();
            }
            items.addAll(list);
            notifyDataSetChanged();
        }
    }


    private class FollowerViewHolder extends RecyclerView.ViewHolder {

        private WebImageView avatarView;
        private TextView nameView;

        FollowerViewHolder(View itemView) {
            super(itemView);
            avatarView = itemView.findViewById(R.id.fans_item_avatar);
            nameView = itemView.findViewById(R.id.fans_item_name);
        }

        void bind(RewardMember member) {
            avatarView.setImageURI(member.avatar);
            nameView.setText(member.nickName);
            // Gender 0 shows no icon, 1 shows the male icon, and any other value shows the female
            // icon.
            Drawable d = member.gender == 0 ? null : activity.getResources().getDrawable(
                    member.gender == 1 ? R.mipmap.icon_male : R.mipmap.icon_female);
            if (d != null) {
                // A compound drawable needs explicit bounds, so the drawable's own minimum size is
                // used.
                d.setBounds(0, 0, d.getMinimumWidth(), d.getMinimumHeight());
            }
            // A null drawable clears any icon left from an earlier bind of a reused holder.
            nameView.setCompoundDrawables(null, null, d, null);
        }
    }
}
