/*
 * Renders a text message sent by the current user, with a progress indicator and a resend control.
 * Binding follows the same steps as SelfImageHolder: a default avatar in anonymous sessions,
 * status-driven visibility, an avatar tap handler, and a resend action. That action sets status 1,
 * updates the Outbox, sends again through PushManager and follows status callbacks for equal
 * chats. A long press on the text is handled by MenuClickListener.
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
import cn.jalnotix.reward.widget.rich.LineSpaceExtraCompatTextView;

public class SelfTextHolder extends ChatHolder {

    @BindView(R.id.avatar)
    WebImageView avatar;

    @BindView(R.id.content)
    LineSpaceExtraCompatTextView content;

    @BindView(R.id.progres)
    View progres;

    @BindView(R.id.resend)
    View resend;

    public SelfTextHolder(ViewGroup parent, int res) {
        super(parent, res);
    }

    @Override
    public void bind(Chat chat, int position) {

        if (this.session.isAnonymous()) {
            this.avatar.setImageResource(R.drawable.default_me);
        } else {
            bindAvatar(chat, position, avatar);
        }
        // String.valueOf turns null content into the literal text "null" rather than throwing.
        this.content.setText(String.valueOf(chat.content));

        updateStatus(chat.status);

        setClickHandler(avatar, new LikeClickListener(this.session.session_type, chat.from, chat.avatar, chat.name));
        setClickHandler(resend, new rx.functions.Action1<Void>() {
            @Override
            public void call(Void aVoid) {
                // Status 1 shows progress and hides resend right away, before Outbox.update and
                // the send run.
                chat.status = 1;
                updateStatus(chat.status);

                Outbox.update(session, chat, chat.id);
                PushManager.getInstance().send(session, chat, new ChatStatusListener() {
                    @Override
                    public void onChatUpdated(long id, Chat ch) {
                        // Only callbacks for a chat equal to this one change its status and the
                        // two views.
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

        setLongPressHandler(content, new MenuClickListener(chat, content.getContext()));
    }

    /**
     * Status 0 hides both views, 1 shows only progress, and 2 shows only resend. Any other value
     * leaves both views as they were. For example, a callback with status 2 after a resend tap
     * swaps the progress view for the resend view.
     */
    public void updateStatus(int status) {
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
