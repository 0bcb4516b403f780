/*
 * Renders an image message sent by the current user, with a resend control. Binding shows a
 * default avatar in anonymous sessions, sets the resend view's visibility from the chat's status,
 * and passes the content's id, path, w, h and fmt to bindImage. Tapping resend sets status 1,
 * stores the chat through Outbox.update and sends it again through PushManager. Send callbacks
 * then copy the status of any chat equal to this one onto both the chat and the view.
 */
package cn.jalnotix.reward.ui.message.holder;

import android.view.View;
import android.view.ViewGroup;

import butterknife.BindView;

import cn.jalnotix.reward.R;
import cn.jalnotix.reward.push.PushManager;
import cn.jalnotix.reward.push.data.Chat;
import cn.jalnotix.reward.push.listener.ChatStatusListener;
import cn.jalnotix.reward.push.store.Outbox;
import cn.jalnotix.reward.widget.image.WebImageView;

import com.alibaba.fastjson.JSONObject;

public class SelfImageHolder extends ChatHolder {

    @BindView(R.id.avatar)
    WebImageView avatar;

    @BindView(R.id.image)
    WebImageView image;

    @BindView(R.id.resend)
    View resend;

    public SelfImageHolder(ViewGroup parent, int res) {
        super(parent, res);
    }

    @Override
    public void bind(Chat chat, int position) {

        // Anonymous sessions use the local default_me drawable instead of loading the sender's
        // avatar.
        if (this.session.isAnonymous()) {
            this.avatar.setImageResource(R.drawable.default_me);
        } else {
            bindAvatar(chat, position, avatar);
        }

        // Only statuses 0, 1 and 2 change the view, so any other value leaves resend as an earlier
        // bind set it.
        updateStatus(chat.status);

        Object object = parseJson(chat.content);
        if (object instanceof JSONObject) {
            JSONObject json = (JSONObject) object;
            long id = json.getLongValue("id");
            String path = json.getString("path");
            int width = json.getIntValue("w");
            int height = json.getIntValue("h");
            String fmt = json.getString("fmt");
            // Unlike ImageHolder, this passes the path from the content as well as the id.
            bindImage(image, fmt, id, path, width, height);
        }

        setClickHandler(avatar, new LikeClickListener(this.session.session_type, chat.from, chat.avatar, chat.name));

        setClickHandler(resend, new rx.functions.Action1<Void>() {
            @Override
            public void call(Void aVoid) {
                // Setting status 1 first hides resend at once, and the chat is written through
                // Outbox.update before the send starts.
                chat.status = 1;
                updateStatus(chat.status);
                Outbox.update(session, chat, chat.id);
                PushManager.getInstance().send(session, chat, new ChatStatusListener() {
                    @Override
                    public void onChatUpdated(long id, Chat ch) {
                        // The equals check filters callbacks to this chat; only then are the
                        // chat's status and the resend view updated.
                        if (ch.equals(chat)) {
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

        setLongPressHandler(image, new MenuClickListener(chat, image.getContext()));
    }

    /**
     * Statuses 0 and 1 both hide resend and 2 shows it. For example, a callback reporting status 2
     * after a resend tap makes the button reappear.
     */
    public void updateStatus(int status) {
        if (status == 0) {
            this.resend.setVisibility(View.GONE);
        } else if (status == 1) {
            this.resend.setVisibility(View.GONE);
        } else if (status == 2) {
            this.resend.setVisibility(View.VISIBLE);
        }
    }
}
