/*
 * Withdrawal fields under their annotated JSON keys; PayApi.withdraw fills all three.
 */
package cn.jalnotix.reward.pay.data;

import com.alibaba.fastjson.annotation.JSONField;

public class WithDrawOrder {
    @JSONField(name = "amount")
    public int amount;

    @JSONField(name = "name")
    public String name;

    @JSONField(name = "aliAccount")
    public String aliAccount;
}
