/*
 * Maps the JSON array sessionList onto a list of session objects.
 */
package cn.jalnotix.reward.data.message;

import cn.jalnotix.reward.push.data.RewardSession;

import com.alibaba.fastjson.annotation.JSONField;

import java.util.List;

public class MessageSyncSessionJson {

    @JSONField(name = "sessionList")
    public List<RewardSession> list;
}
