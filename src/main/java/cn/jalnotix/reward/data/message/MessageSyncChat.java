/*
 * Holds the chatList array, where each entry pairs a message type number with a chat payload read
 * from the JSON key data.
 */
package cn.jalnotix.reward.data.message;

import cn.jalnotix.reward.push.data.RewardChat;

import com.alibaba.fastjson.annotation.JSONField;

import java.util.List;

public class MessageSyncChat {

    @JSONField(name = "chatList")
    public List<RewardChatJson> list;

    public static class RewardChatJson {
        @JSONField(name = "msgType")
        public int msyType;

        @JSONField(name = "data")
        public RewardChat chat;
    }
}
