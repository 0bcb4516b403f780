/*
 * Binds a voice message sent by the current user and keeps its send state on screen. bind() sets
 * the avatar and applies the chat's status through updateStatus(). It then reads the JSON content
 * to size the bubble, show the length and set the tap that plays it. The resend button sets the
 * status to sending, writes that to Outbox, and sends again through PushManager. The listener's
 * callbacks pass the new status back into the same chat object and views.
 */
package cn.jalnotix.reward.ui.message.holder;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;

import cn.jalnotix.reward.R;
import cn.jalnotix.reward.model.AudioItem;
import cn.jalnotix.reward.push.PushManager;
import cn.jalnotix.reward.push.data.Chat;
import cn.jalnotix.reward.push.listener.ChatStatusListener;
import cn.jalnotix.reward.push.store.Outbox;
import cn.jalnotix.reward.widget.image.WebImageView;

import com.alibaba.fastjson.JSONObject;

/**
 * Shows a voice message sent by the current user; the JSON content gives its url (or local path)
 * and length ("dur", ms), with a progress view while sending and a resend button after failure.
 */
public class SelfVoiceHolder extends ChatHolder {

    @BindView(R.id.avatar)
    WebImageView avatar;

    @BindView(R.id.click_area)
    View bubble;

    @BindView(R.id.image)
    ImageView voiceIcon;

    @BindView(R.id.content)
    TextView voiceLength;

    @BindView(R.id.progres)
    View progres;

    @BindView(R.id.resend)
    View resend;

    public SelfVoiceHolder(ViewGroup parent, int res) {
        super(parent, res);
    }

    @Override
    public void bind(final Chat chat, int position) {

        // In an anonymous session the fixed default_me drawable is used instead of the sender's
        // avatar.
        if (this.session.isAnonymous()) {
            this.avatar.setImageResource(R.drawable.default_me);
        } else {
            bindAvatar(chat, position, avatar);
        }

        // Status is applied before the content is parsed, so the progress and resend views are
        // right even when the content is not valid JSON.
        updateStatus(chat.status);

        Object object = parseJson(chat.content);
        // Content that does not parse to a JSON object skips all the bubble and playback setup.
        if (object instanceof JSONObject) {
            JSONObject json = (JSONObject) object;
            String url = json.getString("url");
            // "url" is preferred; a content with no "url" key plays from "path" instead, since
            // getString gives null for an absent key.
            final String source = url != null ? url : json.getString("path");
            // getLongValue gives 0 for an absent key, so a missing "dur" is treated as zero
            // length.
            long dur = json.getLongValue("dur");
            setBubbleWidth(dur, bubble);
            // Rounds up to whole seconds: 1 ms and 1000 ms show 1", 1001 ms shows 2", and 0 shows
            // 0".
            voiceLength.setText((dur + 999) / 1000 + "\"");
            voiceIcon.setImageResource(R.mipmap.icon_voice_right3);
            setClickHandler(bubble, new rx.functions.Action1<Void>() {
                @Override
                public void call(Void aVoid) {
                    // With no audioPlayer set, the tap does nothing.
                    if (audioPlayer != null) {
                        AudioItem item = new AudioItem();
                        item.id = chat.id;
                        item.url = source;
                        audioPlayer.play(item);
                    }
                }
            });
        }

        setClickHandler(avatar, new LikeClickListener(this.session.session_type, chat.from, chat.avatar, chat.name));
        setClickHandler(resend, new rx.functions.Action1<Void>() {
            @Override
            public void call(Void aVoid) {
                // Set to sending before anything else, so the progress view shows at once and the
                // Outbox copy records the retry.
                chat.status = 1;
                updateStatus(chat.status);
                Outbox.update(session, chat, chat.id);
                PushManager.getInstance().send(session, chat, new ChatStatusListener() {
                    @Override
                    public void onChatUpdated(long id, Chat ch) {
                        // Callbacks are filtered with Chat.equals, so updates about other messages
                        // leave this row alone.
                        if (ch.equals(chat)) {
                            // Writing the status back into chat means a later bind of the same
                            // object shows the latest state.
                            chat.status = ch.status;
                            updateStatus(ch.status);
                        }
                    }

                    @Override
                    public void onChatChanged(long id, Chat ch) {
                        if (ch.equals(chat)) {
                            chat.status = ch.status;
                            updateStatus(ch.status);
                        }
                    }
                });
            }
        });

        setLongPressHandler(bubble, new MenuClickListener(chat, bubble.getContext()));
    }

    /**
     * 0 shows neither view, 1 (sending) shows progress, 2 (failed) shows resend.
     */
    public void updateStatus(int status) {
        // Any value other than 0, 1 or 2 leaves both views as they were.
        if (status == 0) {
            this.progres.setVisibility(View.GONE);
            this.resend.setVisibility(View.GONE);
        } else if (status == 1) {
            this.progres.setVisibility(View.VISIBLE);
            this.resend.setVisibility(View.GONE);
        } else if (status == 2) {
            this.progres.setVisibility(View.GONE);
            this.resend.setVisibility(View.VISIBLE);
        }
    }
}
