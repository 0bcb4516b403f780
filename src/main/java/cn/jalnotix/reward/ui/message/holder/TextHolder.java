/*
 * Renders a plain text chat message. bind fills the avatar through the inherited bindAvatar and
 * shows the chat content as text. It then attaches a LikeClickListener to avatar taps, built from
 * the session type and the sender, and a MenuClickListener to long presses on the text.
 */
package cn.jalnotix.reward.ui.message.holder;

import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.BindView;

import cn.jalnotix.reward.R;
import cn.jalnotix.reward.push.data.Chat;
import cn.jalnotix.reward.widget.image.WebImageView;

public class TextHolder extends ChatHolder {

    @BindView(R.id.avatar)
    WebImageView avatar;
    @BindView(R.id.content)
    TextView content;

    public TextHolder(ViewGroup parent, int layoutId) {
        super(parent, layoutId);
    }

    @Override
    public void bind(Chat chat, int position) {
        this.bindAvatar(chat,position,avatar);
        content.setText(String.valueOf(chat.content));
        this.setClickHandler(avatar,new LikeClickListener(session.session_type,chat.from,chat.avatar,chat.name));
        this.setLongPressHandler(content,new MenuClickListener(chat,content.getContext()));
    }
}
