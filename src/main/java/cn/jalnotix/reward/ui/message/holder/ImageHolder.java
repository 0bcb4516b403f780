/*
 * Renders an image message received from someone else. The sender's avatar is bound through the
 * parent ChatHolder, and the content is parsed as JSON. When that JSON is an object, its id, w, h
 * and fmt fields go to bindImage with a null path. Then an avatar tap handler and an image
 * long-press handler are attached.
 */
package cn.jalnotix.reward.ui.message.holder;

import android.view.ViewGroup;

import butterknife.BindView;

import cn.jalnotix.reward.R;
import cn.jalnotix.reward.push.data.Chat;
import cn.jalnotix.reward.widget.image.WebImageView;

import com.alibaba.fastjson.JSONObject;

public class ImageHolder extends ChatHolder {

    @BindView(R.id.avatar)
    WebImageView avatar;

    @BindView(R.id.image)
    WebImageView image;

    public ImageHolder(ViewGroup parent, int res) {
        super(parent, res);
    }

    @Override
    public void bind(Chat chat, int position) {

        bindAvatar(chat, position, avatar);

        Object object = parseJson(chat.content);
        // For any other parsed value, including null, this method does not touch the image view.
        if (object instanceof JSONObject) {
            JSONObject json = (JSONObject) object;
            // Missing keys read as 0 for id, w and h, and as null for fmt.
            long id = json.getLongValue("id");
            int width = json.getIntValue("w");
            int height = json.getIntValue("h");
            String fmt = json.getString("fmt");
            bindImage(image, fmt, id, null, width, height);
        }

        // The tap handler is built from the session type and the sender's id, avatar and name, all
        // read from this chat.
        setClickHandler(avatar, new LikeClickListener(session.session_type, chat.from, chat.avatar, chat.name));
        // The long-press listener gets this chat and the image view's own context.
        setLongPressHandler(image, new MenuClickListener(chat, image.getContext()));
    }
}
