/*
 * Holds the JSON reply to a member detail request; its member key fills rewardMember.
 */
package cn.jalnotix.reward.ui.user.member;

import cn.jalnotix.reward.data.post.RewardMember;

import com.alibaba.fastjson.annotation.JSONField;

public class MemberDetailResponse {

    @JSONField(name = "member")
    public RewardMember rewardMember;

}
