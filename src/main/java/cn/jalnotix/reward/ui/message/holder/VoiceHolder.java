/*
 * Binds an incoming voice message. The sender's avatar is always loaded, with no anonymous case,
 * and playback uses "url" only, with no "path" fallback. The avatar and long-press handlers are
 * set even when the content does not parse.
 */
package cn.jalnotix.reward.ui.message.holder;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;

import cn.jalnotix.reward.R;
import cn.jalnotix.reward.model.AudioItem;
import cn.jalnotix.reward.push.data.Chat;
import cn.jalnotix.reward.widget.image.WebImageView;

import com.alibaba.fastjson.JSONObject;

/**
 * Shows an incoming voice message; the JSON content gives its url and length ("dur", ms). A tap on
 * the bubble plays it.
 */
public class VoiceHolder extends ChatHolder {

    @BindView(R.id.avatar)
    WebImageView avatar;

    @BindView(R.id.click_area)
    View bubble;

    @BindView(R.id.image)
    ImageView voiceIcon;

    @BindView(R.id.content)
    TextView voiceLength;

    public VoiceHolder(ViewGroup parent, int res) {
        super(parent, res);
    }

    @Override
    public void bind(final Chat chat, int position) {

        bindAvatar(chat, position, avatar);

        Object object = parseJson(chat.content);
        if (object instanceof JSONObject) {
            JSONObject json = (JSONObject) object;
            // An absent "url" leaves url null, and that null is what a tap hands to the player.
            final String url = json.getString("url");
            long dur = json.getLongValue("dur");
            setBubbleWidth(dur, bubble);
            // Rounded up to whole seconds, as for sent voices: 2500 ms shows 3".
            voiceLength.setText((dur + 999) / 1000 + "\"");
            voiceIcon.setImageResource(R.mipmap.icon_voice_left3);
            setClickHandler(bubble, new rx.functions.Action1<Void>() {
                @Override
                public void call(Void aVoid) {
                    // The tap does nothing unless an audioPlayer has been set on the holder.
                    if (audioPlayer != null) {
                        AudioItem item = new AudioItem();
                        item.id = chat.id;
                        item.url = url;
                        audioPlayer.play(item);
                    }
                }
            });
        }

        setClickHandler(avatar, new LikeClickListener(session.session_type, chat.from, chat.avatar, chat.name));
        setLongPressHandler(bubble, new MenuClickListener(chat, bubble.getContext()));
    }
}
