/*
 * Backs the fan rows of ActivityFansList, where each row shows a member's avatar, nickname and
 * gender icon and opens that member's page when tapped. The activity feeds pages in through
 * updateItems, replacing the list for the first page and appending for later ones. Every change
 * rebuilds the rows with notifyDataSetChanged.
 */
package cn.jalnotix.reward.ui.user.fans;

import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.jalnotix.reward.R;
import cn.jalnotix.reward.data.member.MemberInfoBean;
import cn.jalnotix.reward.ui.user.member.MemberActivity;
import cn.jalnotix.reward.widget.image.ImageUtils;
import cn.jalnotix.reward.widget.image.WebImageView;

import java.util.LinkedList;
import java.util.List;

public class FansListAdapter extends RecyclerView.Adapter {
    private Activity activity;
    /**
     * Backing list; it starts empty and changes only through updateItems.
     */
    private List<MemberInfoBean> items;

    FansListAdapter(Activity activity) {
        this.activity = activity;
        this.items = new LinkedList<>();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Passing parent with attachToRoot false gives the row the parent's layout params without
        // adding it, since the RecyclerView attaches it itself.
        View view = LayoutInflater.from(activity).inflate(R.layout.layout_fans_list_item,
                parent, false);
        return new ItemViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        final MemberInfoBean item = items.get(position);
        ((ItemViewHolder) holder).bind(item);
        // The listener is set again on every bind, so a recycled row opens the member it now shows
        // rather than an earlier one.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MemberActivity.start(activity, item, item.member_id);
            }
        });
    }

    @Override
    public int getItemCount() {
        return items == null ? 0 : items.size();
    }

    void updateItems(List<MemberInfoBean> newItems, boolean clearOld) {
        // Null or empty input is ignored entirely, even with clearOld true, so a page with no
        // items never clears the list.
        if (newItems != null && !newItems.isEmpty()) {
            if (items == null) {
                items = new LinkedList<>();
            }
            if (clearOld) {
                items.clear();
            }
            items.addAll(newItems);
            notifyDataSetChanged();
        }
    }

    private class ItemViewHolder extends RecyclerView.ViewHolder {
        private WebImageView avatarView;
        private TextView nameView;

        ItemViewHolder(View itemView) {
            super(itemView);
            avatarView = itemView.findViewById(R.id.fans_item_avatar);
            nameView = itemView.findViewById(R.id.fans_item_name);
        }

        void bind(MemberInfoBean item) {
            avatarView.setWebImage(ImageUtils.getAvatarImage(item.member_id, item.avatarId));
            nameView.setText(item.nickName);

            // gender 0 shows no icon, 1 is male, anything else female
            Drawable genderIcon;
            if (item.gender == 0) {
                genderIcon = null;
            } else {
                genderIcon = activity.getResources().getDrawable(
                        item.gender == 1 ? R.mipmap.icon_male : R.mipmap.icon_female);
            }

            if (genderIcon != null) {
                // setCompoundDrawables draws nothing without bounds, so the icon is sized to its
                // minimum width and height.
                genderIcon.setBounds(0, 0, genderIcon.getMinimumWidth(), genderIcon.getMinimumHeight());
            }
            // Passing null when gender is 0 also removes an icon left over from a recycled row.
            nameView.setCompoundDrawables(null, null, genderIcon, null);
        }
    }

}
