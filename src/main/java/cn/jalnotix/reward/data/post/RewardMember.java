/*
 * Holds a member record as fastjson reads it; TopHunterBean, RewardDetailResponse and
 * RewardDetailModel all use this type. Several fields differ in name from their JSON keys:
 * description fills sign, balance fills rewardAmount, confirmedTime fills confirmdTime and birth
 * fills birthTime. Times are held as longs, and money values are held as doubles.
 */
package cn.jalnotix.reward.data.post;

import com.alibaba.fastjson.annotation.JSONField;

public class RewardMember {

    @JSONField(name = "id")
    public long id;

    @JSONField(name = "nickName")
    public String nickName;

    @JSONField(name = "avatar")
    public String avatar;

    @JSONField(name = "description")
    public String sign;

    @JSONField(name = "gender")
    public int gender;

    /**
     * Filled from the JSON key balance and kept separate from totalRewardAmount.
     */
    @JSONField(name = "balance")
    public double rewardAmount;

    @JSONField(name = "result")
    public String result;

    @JSONField(name = "rewardId")
    public long rewardId;

    @JSONField(name = "phone")
    public String phone;

    @JSONField(name = "registered")
    public boolean registered;

    @JSONField(name = "selectedTime")
    public long selectedTime;

    @JSONField(name = "completeTime")
    public long completeTime;

    /**
     * Filled from confirmedTime.
     */
    @JSONField(name = "confirmedTime")
    public long confirmdTime;

    @JSONField(name = "receiveTime")
    public long receiveTime;

    @JSONField(name = "attentionCount")
    public int attentionCount;

    @JSONField(name = "invitationCount")
    public int invitationCount;

    @JSONField(name = "totalRewardAmount")
    public double totalRewardAmount;

    @JSONField(name = "virtualCoin")
    public int virtualCoin;

    @JSONField(name = "relation")
    public int relation;

    @JSONField(name = "memberResultDesc")
    public String memberResultDesc;

    @JSONField(name="vip")
    public boolean vip;

    /**
     * Filled from the JSON key birth.
     */
    @JSONField(name="birth")
    public long birthTime;

    @JSONField(name="createTime")
    public long createTime;


}
