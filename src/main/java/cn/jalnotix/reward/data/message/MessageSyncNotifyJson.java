/*
 * Holds the notifyList array, where each entry pairs a message type number with a notify payload
 * read from the JSON key data.
 */
package cn.jalnotix.reward.data.message;

import cn.jalnotix.reward.push.data.Notify;

import com.alibaba.fastjson.annotation.JSONField;

import java.util.List;

public class MessageSyncNotifyJson {

    @JSONField(name = "notifyList")
    public List<NotifyJson> list;

    public static class NotifyJson {

        @JSONField(name = "msgType")
        public int msyType;

        @JSONField(name = "data")
        public Notify notify;
    }

}
