/*
 * Binds the JSON "code" key to hash_code and "isPhoneReg" to an int.
 */
package cn.jalnotix.reward.json.account;

import com.alibaba.fastjson.annotation.JSONField;

public class VerifyJson {
    @JSONField(name = "code")
    public String hash_code;

    @JSONField(name = "isPhoneReg")
    public int isPhoneReg;
}
