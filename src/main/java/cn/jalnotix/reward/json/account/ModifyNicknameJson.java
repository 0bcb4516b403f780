/*
 * Wraps a JSON object whose only bound key, "member", is decoded by fastjson into a RewardMember.
 */
package cn.jalnotix.reward.json.account;

import cn.jalnotix.reward.data.post.RewardMember;

import com.alibaba.fastjson.annotation.JSONField;

public class ModifyNicknameJson {
    @JSONField(name = "member")
    public RewardMember memberInfo;
}
