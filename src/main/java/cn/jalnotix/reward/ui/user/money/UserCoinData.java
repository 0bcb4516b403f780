/*
 * One wallet record read from JSON: time, amount, description and type, with the amount kept as
 * text.
 */
package cn.jalnotix.reward.ui.user.money;

import com.alibaba.fastjson.annotation.JSONField;

public class UserCoinData {

    @JSONField(name = "time")
    public String createTime;
    @JSONField(name = "amount")
    public String value;
    @JSONField(name = "description")
    public String description;
    @JSONField(name = "type")
    public int type;
}
