/*
 * JSON wrapper whose coinAmountList key fills the list of coin records.
 */
package cn.jalnotix.reward.ui.user.money;

import com.alibaba.fastjson.annotation.JSONField;

import java.util.List;

public class UserCoinRecords {
    @JSONField(name = "coinAmountList")
    public List<UserCoinData> list;
}
