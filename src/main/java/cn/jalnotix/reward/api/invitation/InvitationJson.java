/*
 * Response body holding a single invitation code, which fastjson binds from the JSON key code.
 */
package cn.jalnotix.reward.api.invitation;

import com.alibaba.fastjson.annotation.JSONField;

public class InvitationJson {

    @JSONField(name = "code")
    public String code;

}
