/*
 * Combines one reward's detail with a list of members, both parsed by fastjson from a single
 * response.
 */
package cn.jalnotix.reward.data.post;

import com.alibaba.fastjson.annotation.JSONField;

import java.util.List;

public class RewardDetailResponse {

    @JSONField(name = "reward")
    public RewardDetailModel reward;

    @JSONField(name = "memberList")
    public List<RewardMember> memberList;
}
