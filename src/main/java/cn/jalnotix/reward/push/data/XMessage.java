/*
 * Message model with public fields named as the server spells them, serialised by fastjson inside
 * a RewardChat.
 */
package cn.jalnotix.reward.push.data;

import com.alibaba.fastjson.annotation.JSONField;

/**
 * One chat message as the server sends it inside a RewardChat ("message"), and the last message a
 * session shows as its preview. msg_type: 0 text, 1 image, 2 audio; content holds the text or the
 * media URL.
 */
public class XMessage {

    @JSONField(name = "msg_id")
    public long msg_id;

    @JSONField(name = "msg_type")
    public int msg_type;

    @JSONField(name = "content")
    public String content;

    /**
     * Takes id, type and content over from a chat row.
     */
    public void update(Chat chat) {
        // Takes chat.type, not the layout-derived type PushManager sends, so msg_type follows
        // whatever the row's type field holds.
        this.msg_id = chat.id;
        this.msg_type = chat.type;
        this.content = chat.content;
    }
}
