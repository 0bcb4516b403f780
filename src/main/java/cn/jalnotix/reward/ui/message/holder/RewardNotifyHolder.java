/*
 * A plain RecyclerView holder for a reward notification row. It exposes the avatar, title, brief
 * text and badge views as public fields for callers to fill. Its constructor binds them with
 * ButterKnife from itemView, so the layout must contain notify_avatar, notify_title, notify_brief
 * and badge.
 */
package cn.jalnotix.reward.ui.message.holder;

import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import cn.jalnotix.reward.R;
import cn.jalnotix.reward.widget.image.WebImageView;

public class RewardNotifyHolder extends RecyclerView.ViewHolder {

    public RewardNotifyHolder(@NonNull View itemView) {
        super(itemView);
        // The fields are null until this bind call runs.
        ButterKnife.bind(this, itemView);
    }

    @BindView(R.id.notify_avatar)
    public WebImageView avatar;

    @BindView(R.id.notify_title)
    public TextView title;

    @BindView(R.id.notify_brief)
    public TextView brief;

    @BindView(R.id.badge)
    public ImageView badgeView;
}
