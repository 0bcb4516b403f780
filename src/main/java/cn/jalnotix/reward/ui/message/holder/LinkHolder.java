/*
 * Renders a link-share message received from someone else. When the content parses to a JSON
 * object, it supplies four values: title fills the title view, img becomes the thumbnail URI, msg
 * fills the content line, and link goes with title into a LinkClickListener on the click area. Any
 * other parsed value is shown as text in the content line, which is hidden when the value is null.
 */
package cn.jalnotix.reward.ui.message.holder;

import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.BindView;

import cn.jalnotix.reward.R;
import cn.jalnotix.reward.push.data.Chat;
import cn.jalnotix.reward.widget.image.WebImageView;

import com.alibaba.fastjson.JSONObject;

public class LinkHolder extends ChatHolder {

    @BindView(R.id.avatar)
    WebImageView avatar;

    @BindView(R.id.content)
    TextView content;

    @BindView(R.id.click_area)
    View click_area;

    @BindView(R.id.thumb)
    WebImageView thumb;

    @BindView(R.id.title)
    TextView title;

    public LinkHolder(ViewGroup parent, int res) {
        super(parent, res);
    }

    @Override
    public void bind(Chat chat, int position) {

        bindAvatar(chat, position, avatar);

        Object object = parseJson(chat.content);
        if (object instanceof JSONObject) {
            JSONObject json = (JSONObject) object;
            String title = json.getString("title");
            String link = json.getString("link");
            String thumb = json.getString("img");
            String contentText = json.getString("msg");

            // TextUtils.isEmpty is true for both a missing msg key (null) and "", so either case
            // hides the content line with GONE instead of leaving a blank gap.
            if (TextUtils.isEmpty(contentText)) {
                this.content.setVisibility(View.GONE);
            } else {
                this.content.setVisibility(View.VISIBLE);
                this.content.setText(contentText);
            }

            // img is passed straight to setImageURI, so a missing key passes null.
            this.thumb.setImageURI(thumb);
            this.title.setText(title);

            setClickHandler(click_area, new LinkClickListener(title, link));
        } else {
            // This branch covers any non-object result, such as a JSON array; String.valueOf turns
            // it into display text.
            if (object == null) {
                this.content.setVisibility(View.GONE);
            } else {
                this.content.setVisibility(View.VISIBLE);
                this.content.setText(String.valueOf(object));
            }

            setClickHandler(click_area, new rx.functions.Action1<Void>() {
                @Override
                public void call(Void aVoid) {
                }
            });

        }
    }
}
