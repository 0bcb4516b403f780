/*
 * JSON wrapper whose rewardAmountList key fills the reward records, reusing UserCoinData for each
 * row.
 */
package cn.jalnotix.reward.ui.user.money;

import com.alibaba.fastjson.annotation.JSONField;

import java.util.List;

public class UserRewardRecords {
    @JSONField(name = "rewardAmountList")
    public List<UserCoinData> list;
}
