/*
 * Renders a chat message of a kind with no dedicated layout, showing the avatar, the chat's unsup
 * text and a LikeClickListener on avatar taps.
 */
package cn.jalnotix.reward.ui.message.holder;

import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import cn.jalnotix.reward.R;
import cn.jalnotix.reward.push.data.Chat;
import cn.jalnotix.reward.widget.image.ImageUtils;
import cn.jalnotix.reward.widget.image.WebImageView;

public class UnSupportHolder extends ChatHolder {
    @BindView(R.id.avatar)
    WebImageView avatar;
    @BindView(R.id.content)
    TextView content;

    public UnSupportHolder(ViewGroup parent, int layoutId) {
        super(parent, layoutId);
        ButterKnife.bind(this.itemView);
    }

    @Override
    public void bind(Chat chat, int position) {
        // Sets the image directly from sender and avatar fields instead of calling the inherited
        // bindAvatar used by the other holders.
        this.avatar.setWebImage(ImageUtils.getAvatarImage(chat.from,chat.avatar));
        content.setText(String.valueOf(chat.unsup));
        this.setClickHandler(avatar,new LikeClickListener(session.session_type,chat.from,chat.avatar,chat.name));
    }
}
