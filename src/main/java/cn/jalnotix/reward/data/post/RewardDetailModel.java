/*
 * Describes one reward in detail as fastjson reads it. Some JSON keys differ from RewardDataBean's
 * for similar fields: description fills content, upvoteCount fills upCount, and
 * completionCondition takes the place of finish_conditions. Its member is a RewardMember, its
 * media are plain string lists for audio, video and picture, and its category is a
 * RewardCategory.Category. Unlike RewardDataBean, it is neither Parcelable nor Serializable.
 */
package cn.jalnotix.reward.data.post;

import com.alibaba.fastjson.annotation.JSONField;

import java.util.List;

public class RewardDetailModel {

    @JSONField(name = "id")
    public long id;

    @JSONField(name = "title")
    public String title;

    @JSONField(name = "rewardMode")
    public int rewardMode;

    @JSONField(name = "status")
    public int status;

    @JSONField(name = "rewardAmount")
    public double amount;

    @JSONField(name = "commission")
    public int commission;

    @JSONField(name = "releaseTime")
    public long releaseTime;

    @JSONField(name = "privacyMode")
    public boolean isPrivacy;

    @JSONField(name = "memberCount")
    public int rewardMemberCount;

    @JSONField(name = "distance")
    public String distance;

    @JSONField(name = "address")
    public String address;

    @JSONField(name = "expectedCompleteTime")
    public long expectedCompleteTime;

    /**
     * Parsed as a nested RewardCategory.Category object.
     */
    @JSONField(name = "category")
    public RewardCategory.Category category;

    @JSONField(name = "completionCondition")
    public List<String> completionCondition;

    @JSONField(name = "mode")
    public int amountMode;

    @JSONField(name = "description")
    public String content;

    @JSONField(name = "createTime")
    public long createTime;

    @JSONField(name = "deposit")
    public int deposit;

    @JSONField(name = "upvoteCount")
    public int upCount;

    @JSONField(name = "reviewCount")
    public int reviewCount;

    @JSONField(name = "shareCount")
    public int shareCount;

    @JSONField(name = "extra")
    public String extra;

    @JSONField(name = "member")
    public RewardMember member;

    @JSONField(name = "audio")
    public List<String> audio;

    @JSONField(name = "video")
    public List<String> video;

    @JSONField(name = "picture")
    public List<String> picture;

    @JSONField(name = "isUrgent")
    public boolean isUrgent;

}
