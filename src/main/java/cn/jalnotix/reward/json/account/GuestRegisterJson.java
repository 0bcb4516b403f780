/*
 * Maps a JSON object's "mid", "pw", "token" and "did_action" keys onto public fields through
 * fastjson; the "did_action" value lands in didAction.
 */
package cn.jalnotix.reward.json.account;

import com.alibaba.fastjson.annotation.JSONField;

public class GuestRegisterJson{
    @JSONField(name = "mid")
    public long mid;
    @JSONField(name = "pw")
    public String pw;
    @JSONField(name = "token")
    public String token;
    @JSONField(name = "did_action")
    public String didAction;
}
