/*
 * Feeds bounty ranking rows to a RecyclerView. setData replaces the whole list and refreshes the
 * view. Each row is a RewardViewHolder built from one layout and tagged as coming from the boss
 * billboard. onBindViewHolder passes the RewardDataBean at a position to the holder's bind method.
 */
package cn.jalnotix.reward.ui.billboard.boss;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import cn.jalnotix.reward.R;
import cn.jalnotix.reward.data.post.RewardDataBean;
import cn.jalnotix.reward.ui.postlist.BaseViewHolder;
import cn.jalnotix.reward.ui.postlist.HolderCreator;
import cn.jalnotix.reward.ui.postlist.RewardViewHolder;

import java.util.LinkedList;
import java.util.List;

public class BossAdapter extends RecyclerView.Adapter {

    private List<RewardDataBean> rewards;
    private Activity activity;

    public BossAdapter(Activity activity) {
        super();
        this.activity = activity;
        rewards = new LinkedList<>();
    }

    public void setData(List<RewardDataBean> data) {
        // A null or empty list returns early, so the rows already shown stay on screen. This
        // adapter never clears the list to empty.
        if (data == null || data.isEmpty()) return;
        if (rewards == null) rewards = new LinkedList<>();
        rewards.clear();
        rewards.addAll(data);
        // the old items were replaced, not extended
        notifyDataSetChanged();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // viewType is ignored, so every row uses the same layout and holder type with the
        // FROM_BILLBOARD_BOSS origin.
        return new RewardViewHolder(LayoutInflater.from(activity).inflate(R.layout.layout_reward_item, parent, false), activity, HolderCreator.PostFromType.FROM_BILLBOARD_BOSS);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        RewardDataBean reward = rewards.get(position);
        // The cast relies on RewardViewHolder, the only holder type created above, being a
        // BaseViewHolder.
        BaseViewHolder viewHolder = (BaseViewHolder) holder;
        viewHolder.bind(reward);
    }

    @Override
    public int getItemCount() {
        return rewards == null ? 0 : rewards.size();
    }
}
