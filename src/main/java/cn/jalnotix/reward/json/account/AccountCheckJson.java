/*
 * Binds a JSON reply's "enable" integer and "msg" string onto public fields through fastjson
 * annotations.
 */
package cn.jalnotix.reward.json.account;

import com.alibaba.fastjson.annotation.JSONField;

public class AccountCheckJson {
    @JSONField(name = "enable")
    public int enable;
    @JSONField(name = "msg")
    public String msg;
}
