/*
 * Binds an account payload: a numeric "mid", "pw" and "token" strings, an integer "register"
 * value, and a nested "member" object decoded as RewardMember.
 */
package cn.jalnotix.reward.json.account;

import cn.jalnotix.reward.data.post.RewardMember;

import com.alibaba.fastjson.annotation.JSONField;

public class UserAccountBasicJson {
    @JSONField(name = "mid")
    public long mid;

    @JSONField(name = "pw")
    public String pw;

    @JSONField(name = "token")
    public String token;

    @JSONField(name = "register")
    public int register;

    @JSONField(name = "member")
    public RewardMember memberInfo;
}
