/*
 * Chat message model mapped by fastjson onto private fields through its getters and setters;
 * IMManager serialises it whole into the reward_chat table.
 */
package cn.jalnotix.reward.push.data;

import cn.jalnotix.reward.data.post.RewardMember;

import com.alibaba.fastjson.annotation.JSONField;

/**
 * A chat message with its sender, as synced ("data" of a chatList entry) and as echoed after a
 * send. isRead is 1 once it has been shown.
 */
public class RewardChat {

    @JSONField(name = "sessionId")
    private long sessionId;

    @JSONField(name = "fromMember")
    private RewardMember fromMember;

    /**
     * IMManager keys the stored row by message.msg_id, using 0 when message is null; PushManager
     * reads msg_id from it as the sent chat's new id.
     */
    @JSONField(name = "message")
    private XMessage message;

    /**
     * In milliseconds: PushManager divides it by 1000 to get Chat.time in seconds.
     */
    @JSONField(name = "time")
    private long time;

    /**
     * Kept as an int, 0 or 1, unlike Notify's boolean isRead.
     */
    @JSONField(name = "isRead")
    private int isRead;

    public long getSessionId() {
        return sessionId;
    }

    public void setSessionId(long sessionId) {
        this.sessionId = sessionId;
    }

    public RewardMember getFromMember() {
        return fromMember;
    }

    public void setFromMember(RewardMember fromMember) {
        this.fromMember = fromMember;
    }

    public XMessage getMessage() {
        return message;
    }

    public void setMessage(XMessage message) {
        this.message = message;
    }

    public long getTime() {
        return time;
    }

    public void setTime(long time) {
        this.time = time;
    }

    public int getIsRead() {
        return isRead;
    }

    public void setIsRead(int isRead) {
        this.isRead = isRead;
    }
}
