/*
 * Wraps the list of reward detail models that fastjson reads from the JSON key reward_list.
 */
package cn.jalnotix.reward.data.billboard;

import cn.jalnotix.reward.data.post.RewardDetailModel;

import com.alibaba.fastjson.annotation.JSONField;

import java.util.List;

public class TopRewardBean {

    @JSONField(name = "reward_list")
    public List<RewardDetailModel> rewardList;
}
