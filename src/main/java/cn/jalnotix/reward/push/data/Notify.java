/*
 * Serializable notification model whose fastjson names match the synced keys; IMManager stores
 * each one whole as JSON text and finds it again by msgId.
 */
package cn.jalnotix.reward.push.data;

import com.alibaba.fastjson.annotation.JSONField;

import java.io.Serializable;

/**
 * A notification, as synced ("data" of a notifyList entry) and as stored. rewardId names the
 * reward it is about; the detail screen opens that reward.
 */
public class Notify implements Serializable {

    @JSONField(name = "msgId")
    public long msgId;

    @JSONField(name = "msgType")
    public int msgType;

    @JSONField(name = "avatar")
    public String avatar;

    @JSONField(name = "title")
    public String title;

    @JSONField(name = "brief")
    public String brief;

    @JSONField(name = "content")
    public String content;

    @JSONField(name = "rewardId")
    public long rewardId;

    @JSONField(name = "time")
    public long time;

    @JSONField(name = "isRead")
    public boolean isRead;

    /**
     * msgId is the notify table's primary key, so saving a notification with the same id again
     * replaces the stored row.
     */
    public long getMsgId() {
        return msgId;
    }

    public boolean getIsRead() {
        return isRead;
    }
}
