/*
 * Renders a chat whose content parses as a JSON object. It binds the avatar and shows the object's
 * msg text, or hides the text view when msg is empty. It then reads admin_mid and tid from the
 * nested data object and registers a click handler on the click area.
 */
package cn.jalnotix.reward.ui.message.holder;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.BindView;

import cn.jalnotix.reward.R;
import cn.jalnotix.reward.push.data.Chat;
import cn.jalnotix.reward.widget.image.WebImageView;

import com.alibaba.fastjson.JSONObject;

import rx.functions.Action1;

public class UserHolder extends ChatHolder {

    @BindView(R.id.thumb)
    WebImageView thumb;
    @BindView(R.id.title)
    TextView title;
    @BindView(R.id.content)
    TextView content;
    @BindView(R.id.avatar)
    WebImageView avatar;
    @BindView(R.id.click_area)
    View click_area;

    public UserHolder(ViewGroup parent, int layoutId) {
        super(parent, layoutId);
    }

    @Override
    public void bind(Chat chat, int position) {
        bindAvatar(chat,position,avatar);
        Object object = parseJson(chat.content);
        // For any result other than a JSONObject, binding stops after the avatar, so content text
        // and visibility keep whatever an earlier bind set.
        if (!(object instanceof JSONObject)) {
            return;
        }
        JSONObject jsonObject = (JSONObject)object;
        String msg = jsonObject.getString("msg");
        // isEmpty is true for both a null and a "" msg.
        if (TextUtils.isEmpty(msg)){
            content.setVisibility(View.GONE);
        }else {
            content.setVisibility(View.VISIBLE);
            content.setText(msg);
        }
        object = jsonObject.getJSONObject("data");
        if (object == null) {
            return;
        }
        jsonObject = (JSONObject)object;
        // fastjson's getLongValue yields 0 when the key is absent.
        long admin_mid = jsonObject.getLongValue("admin_mid");
        long tid = jsonObject.getLongValue("tid");
        // setClickHandler takes an Action1<Void>, and call just forwards to onClick.
        this.setClickHandler(click_area, new Action1<Void>() {
            @Override
            public void call(Void aVoid) {
                onClick(aVoid);
            }
            public void onClick(Void aVoid) {
                if (click_area == null) {
                    return;
                }
                Context context = click_area.getContext();
                if (context == null) {
                    return;
                }
                // No action is performed on click beyond these checks.
            }
        });
    }
}
