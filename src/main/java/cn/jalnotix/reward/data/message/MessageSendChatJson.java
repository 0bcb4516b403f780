/*
 * Maps an outgoing chat message for fastjson: receiver and sender ids, text content, message type
 * and session id.
 */
package cn.jalnotix.reward.data.message;

import com.alibaba.fastjson.annotation.JSONField;

public class MessageSendChatJson {

    @JSONField(name = "receiverId")
    public long receiverId;

    @JSONField(name = "senderId")
    public long senderId;

    @JSONField(name = "content")
    public String content;

    @JSONField(name = "msgType")
    public int msgType;

    @JSONField(name = "sessionId")
    public long sessionId;
}
