/*
 * A comment input bar for a post: it inflates an edit field, a send button and an icon, and
 * reports taps to a CommentActionListener. setReplyTarget puts a colored "回复 @nick：" prefix into
 * the field, storing its length in quotedLength and the target id in replyId. The text watcher,
 * the delete-key handler and the send handler all read quotedLength so that only the text typed
 * after the prefix counts. Removing the prefix with the delete key, or calling clearInput, resets
 * both fields to 0, so the next send is a plain comment with replyId 0.
 */
package cn.jalnotix.reward.ui.postdetail.weight;

import android.app.Activity;
import android.content.Context;
import android.support.annotation.Nullable;
import android.text.Editable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextWatcher;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.jalnotix.base.device.DeviceInfoProvider;
import cn.jalnotix.reward.R;

/**
 * 类功能 帖子评论输入框
 */

public class CommentPublisher extends LinearLayout implements View.OnClickListener {
    private EditText editText;
    private TextView sendView;
    /**
     * Id of the comment being replied to, passed to onSend; it is 0 when the input is a plain
     * comment.
     */
    private long replyId;
    private CommentActionListener listener;
    // 回复前缀的长度，为0表示不是回复
    private long quotedLength;

    public CommentPublisher(Context context) {
        super(context);
        init();
    }

    public CommentPublisher(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public CommentPublisher(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        LayoutInflater.from(getContext()).inflate(R.layout.layout_comment_publisher, this);
        findViewById(R.id.comment_publish_icon).setOnClickListener(this);
        findViewById(R.id.comment_publish_send).setOnClickListener(this);
        sendView = (TextView) findViewById(R.id.comment_publish_send);
        editText = (EditText) findViewById(R.id.comment_publish_edit);
        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                // Send is enabled only when there is text beyond the reply prefix: with an
                // 8-character prefix, a length of 8 keeps it disabled and a length of 9 enables
                // it.
                if (quotedLength == 0) {
                    updateSendState(charSequence.length() > 0);
                } else {
                    updateSendState((charSequence.length() - quotedLength) > 0);
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });
        editText.setOnKeyListener(new OnKeyListener() {
            @Override
            public boolean onKey(View view, int i, KeyEvent keyEvent) {
                boolean consume = false;
                // When only the reply prefix is left, a delete key press removes the whole prefix
                // at once and drops the reply target. Consuming the event stops the field from
                // also deleting one character.
                if (i == KeyEvent.KEYCODE_DEL) {
                    if (editText.getText().length() - quotedLength == 0) {
                        quotedLength = 0;
                        replyId = 0;
                        editText.setText("");
                        consume = true;
                    }
                }
                return consume;
            }
        });
        // Send starts disabled because the field is empty.
        updateSendState(false);
        quotedLength = 0;
        replyId = 0;
    }

    @Override
    public void onClick(View view) {
        if (listener == null) return;
        switch (view.getId()) {
            case R.id.comment_publish_icon:
                listener.onIconClick();
                break;
            case R.id.comment_publish_send:
                String content = editText.getText().toString();
                // The prefix is cut off so the listener gets only the typed text; this requires
                // the prefix to still be at the start of the field.
                if (quotedLength != 0) {
                    content = content.substring((int) quotedLength, content.length());
                }
                listener.onSend(replyId, content);
                break;
            default:
                break;
        }
    }

    public void updateSendState(boolean enabled) {
        // Blue when sending is possible and grey otherwise; the view is also disabled so taps do
        // nothing.
        sendView.setTextColor(enabled ? 0xFF149EFF : 0xFF999999);
        sendView.setEnabled(enabled);
    }

    public void clearInput() {
        // The reply target goes with the text, so the next input is a plain comment.
        quotedLength = 0;
        replyId = 0;
        if (editText != null) {
            editText.setText(null);
        }
    }

    public void hideKeyboard(Activity activity) {
        DeviceInfoProvider.hideKeyboard(activity);
    }

    public void setReplyTarget(String nick, long replyId) {
        // For the nick "Ann" the text is 8 characters long, so quotedLength is 8, and the span
        // from index 3 to 7 colors "@Ann" while leaving "回复 " and the closing colon uncolored.
        String text = "回复 @" + nick + "：";
        quotedLength = text.length();
        this.replyId = replyId;
        SpannableString ss = new SpannableString(text);
        ss.setSpan(new ForegroundColorSpan(0xFF149EEF), 3, 4 + nick.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        DeviceInfoProvider.showKeyboard(editText, getContext());
        editText.setText(ss);
        // Puts the cursor after the prefix so typing starts there.
        editText.setSelection(text.length());
    }

    public void setCommentViewClickListener(CommentActionListener listener) {
        this.listener = listener;
    }

    public interface CommentActionListener {
        void onIconClick();

        void onSend(long replyToId, String content);
    }
}
