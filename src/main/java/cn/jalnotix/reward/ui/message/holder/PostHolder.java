/*
 * Renders a message that shares a post or subject. The avatar is bound and wired first, then the
 * content is parsed as JSON. The top-level msg string fills the content view, and the nested data
 * object decides the rest. Chats of type 9 send data.subject to bindSubject. Other types read
 * data.post: its content string becomes the title, its first imgs entry becomes the thumbnail, and
 * a click handler goes on the click area. When the content is not a JSON object, every view except
 * the avatar is left as it was.
 */
package cn.jalnotix.reward.ui.message.holder;

import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.BindView;

import cn.jalnotix.reward.R;
import cn.jalnotix.reward.data.post.ServerImageBean;
import cn.jalnotix.reward.push.data.Chat;
import cn.jalnotix.reward.widget.image.ImageUtils;
import cn.jalnotix.reward.widget.image.WebImageView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

public class PostHolder extends ChatHolder {

    @BindView(R.id.avatar)
    WebImageView avatar;

    @BindView(R.id.content)
    TextView content;

    @BindView(R.id.thumb)
    WebImageView thumb;

    @BindView(R.id.title)
    TextView title;

    @BindView(R.id.click_area)
    View click_area;

    public PostHolder(ViewGroup parent, int res) {
        super(parent, res);
    }

    @Override
    public void bind(Chat chat, int position) {

        bindAvatar(chat, position, avatar);

        // The avatar handler is set before any parsing, so it stays attached even when the method
        // returns early because data is missing.
        setClickHandler(avatar, new LikeClickListener(this.session.session_type, chat.from, chat.avatar, chat.name));

        Object object = parseJson(chat.content);
        if (object instanceof JSONObject) {
            // 自定义消息
            JSONObject message = (JSONObject) object;
            String msg = message.getString("msg");

            if (TextUtils.isEmpty(msg)) {
                this.content.setVisibility(View.GONE);
            } else {
                this.content.setVisibility(View.VISIBLE);
                this.content.setText(msg);
            }
            // Without a data object, nothing further is bound.
            JSONObject data = message.getJSONObject("data");
            if (data == null) {
                return;
            }
            // Type 9 gets the subject object, which is null if that key is absent, and skips the
            // whole post branch below.
            if (chat.type == 9) {
                bindSubject(chat, data.getJSONObject("subject"));
            } else {
                long pid = data.getLongValue("pid");
                long tid = data.getLongValue("tid");
                JSONObject post = data.getJSONObject("post");
                // Without post, nothing further is bound, including the click-area
                // handler.
                if (post != null) {
                    // This local content shadows the content field, so the view set here is
                    // this.title; an empty post content hides the title view.
                    String content = post.getString("content");
                    if (TextUtils.isEmpty(content)) {
                        this.title.setVisibility(View.GONE);
                    } else {
                        this.title.setVisibility(View.VISIBLE);
                        this.title.setText(content);
                    }
                    JSONArray jsonArray = post.getJSONArray("imgs");
                    // Only the first entry of imgs is shown; with no images, the thumb is cleared and
                    // its hierarchy is given R.drawable.chat_image_holder.
                    if (jsonArray != null && !jsonArray.isEmpty()) {
                        JSONObject json = jsonArray.getJSONObject(0);
                        try {
                            // The first entry is written back to a JSON string and parsed as
                            // ServerImageBean, so fastjson maps its fields onto the bean. Only
                            // bean.id is then used, to look up the image URL through ImageUtils.
                            ServerImageBean bean = JSON.parseObject(JSON.toJSONString(json), ServerImageBean.class);
                            this.thumb.setWebImage(ImageUtils.toWebImage(ImageUtils.getImageInfo(bean.id).getImageUrl()));
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    } else {
                        this.thumb.setWebImage(null);
                        this.thumb.getHierarchy().setPlaceholderImage(R.drawable.chat_image_holder);
                    }

                    // The anonymous listener captures chat and the click_area field, so a tap
                    // reads them as they are at tap time.
                    setClickHandler(click_area, new rx.functions.Action1<Void>() {
                        @Override
                        public void call(Void aVoid) {
                            if (click_area == null || click_area.getContext() == null) {
                                return;
                            }
                            if (chat.type == 6) {
                            } else if (chat.type == 8) {
                            }
                        }
                    });
                }
            }
        }
    }

    private void bindSubject(Chat chat, JSONObject subjectObject){

    }
}
