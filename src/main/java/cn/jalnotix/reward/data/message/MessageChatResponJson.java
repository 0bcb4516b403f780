/*
 * Pairs a message type number with the chat payload that fastjson reads from the JSON key data.
 */
package cn.jalnotix.reward.data.message;

import cn.jalnotix.reward.push.data.RewardChat;

import com.alibaba.fastjson.annotation.JSONField;

public class MessageChatResponJson {

    @JSONField(name = "msyType")
    public int msyType;

    @JSONField(name = "data")
    public RewardChat rewardChat;
}
