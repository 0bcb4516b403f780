/*
 * Static mappers that copy server reward, member, category and picture-list models into the app's
 * bean types, field by field. convertRewardDataToBean is the entry point: it copies scalar fields
 * directly and hands the nested member, category and picture list to the other converters. Each
 * converter returns null for null input. getAvatarIdFromHttp stands apart and parses a numeric id
 * from the text after the first slash of a string.
 */
package cn.jalnotix.reward.data;

import android.text.TextUtils;

import cn.jalnotix.reward.data.member.MemberInfoBean;
import cn.jalnotix.reward.data.post.RewardCategory;
import cn.jalnotix.reward.data.post.RewardDataBean;
import cn.jalnotix.reward.data.post.RewardDetailModel;
import cn.jalnotix.reward.data.post.RewardMember;
import cn.jalnotix.reward.data.post.ServerImageBean;
import cn.jalnotix.reward.data.post.TopicInfoBean;

import java.util.ArrayList;
import java.util.List;

public class DataConvert {

    /**
     * Returns null for a null model; otherwise returns a new bean. Nested objects are converted
     * rather than shared, but the picture URLs are re-wrapped as ServerImageBean ids, not fetched
     * or checked.
     */
    public static RewardDataBean convertRewardDataToBean(RewardDetailModel detailModel){
        RewardDataBean rewardDataBean = null;


        if (detailModel == null){
            return null;
        }else {
            rewardDataBean = new RewardDataBean();
        }

        rewardDataBean.id = detailModel.id;
        // A null member yields a null bean member here, and the topic and image lists follow the
        // same null-in, null-out rule.
        rewardDataBean.member = convertRewardMemberToMemberInfo(detailModel.member);
        rewardDataBean.title = detailModel.title;
        rewardDataBean.content = detailModel.content;
        rewardDataBean.releaseTime = detailModel.releaseTime;
        rewardDataBean.finishConditions = detailModel.completionCondition;
        rewardDataBean.hopeFinshTime = detailModel.expectedCompleteTime;
        rewardDataBean.amount = detailModel.amount;
        rewardDataBean.amountMode = detailModel.amountMode;
        rewardDataBean.isPrivacy = detailModel.isPrivacy;
        rewardDataBean.isUrgent = detailModel.isUrgent;
        rewardDataBean.status = detailModel.status;
        rewardDataBean.upCount = detailModel.upCount;
        rewardDataBean.shareCount = detailModel.shareCount;
        rewardDataBean.extra = detailModel.extra;
        rewardDataBean.createTime = detailModel.createTime;
        // mid is read straight from detailModel.member, so this line needs member to be non-null
        // even though the converter above tolerates null.
        rewardDataBean.mid = detailModel.member.id;
        rewardDataBean.topic = convertFromCategory(detailModel.category);
        rewardDataBean.images = serverImageBeanList(detailModel.picture);
        rewardDataBean.address = detailModel.address;
        rewardDataBean.rewardMode = detailModel.rewardMode;
        rewardDataBean.rewardMemberCount = detailModel.rewardMemberCount;
        rewardDataBean.rewardValue = detailModel.amount;
        rewardDataBean.amountMode = detailModel.amountMode;
        rewardDataBean.deposit = detailModel.deposit;
        rewardDataBean.commission = detailModel.commission;

        rewardDataBean.reviewCount = detailModel.reviewCount;

        rewardDataBean.distance = detailModel.distance;

        return rewardDataBean;
    }

    /**
     * Maps a category's id, name and description onto a TopicInfoBean; no other fields are
     * involved.
     */
    public static TopicInfoBean convertFromCategory(RewardCategory.Category category){
        TopicInfoBean topicInfoBean = null;

        if(category == null){
            return null;
        }else {
            topicInfoBean = new TopicInfoBean();
        }

        topicInfoBean.topicID  = category.id;
        topicInfoBean.topicName = category.name;
        topicInfoBean.description = category.description;

        return topicInfoBean;
    }

    /**
     * Renames the server's member fields to the bean's names, for example rewardAmount to balance,
     * virtualCoin to coin and relation to followStatus.
     */
    public static MemberInfoBean convertRewardMemberToMemberInfo(RewardMember rewardMember){

        MemberInfoBean memberInfoBean = null;

        if(rewardMember == null){
            return null;
        }else {
            memberInfoBean = new MemberInfoBean();
        }
        memberInfoBean.member_id = rewardMember.id;
        memberInfoBean.phone = rewardMember.phone;
        memberInfoBean.isRegister = rewardMember.registered;
        memberInfoBean.nickName = rewardMember.nickName;
        memberInfoBean.isVip = rewardMember.vip;
        memberInfoBean.balance = rewardMember.rewardAmount;
        memberInfoBean.coin = rewardMember.virtualCoin;
        memberInfoBean.userSign = rewardMember.sign;
        memberInfoBean.headPic = rewardMember.avatar;
        memberInfoBean.birthTimestamp = rewardMember.birthTime;
        memberInfoBean.totalRewardAmount = rewardMember.totalRewardAmount;
        memberInfoBean.gender = rewardMember.gender;
        memberInfoBean.attentionCount = rewardMember.attentionCount;
        memberInfoBean.followStatus = rewardMember.relation;
        memberInfoBean.invitationCount = rewardMember.invitationCount;

        return memberInfoBean;
    }

    public static long getAvatarIdFromHttp(String url){
        long id = 0;

        int beginIndex = url.indexOf("/");
        if(beginIndex >=0){
            // the id follows the slash
            String idStr = url.substring(beginIndex + 1);

            if(!TextUtils.isEmpty(idStr)){
                id = Long.valueOf(idStr);
            }
        }

        return id;
    }


    /**
     * A null list gives null, and an empty list gives a new empty list. Each URL string becomes
     * one ServerImageBean whose id is that string, in the original order.
     */
    public static List<ServerImageBean> serverImageBeanList(List<String> picture){
        List<ServerImageBean> serverImageBeans = null;
        if(picture == null){
            return null;
        }else {
            serverImageBeans = new ArrayList<>();
        }

        for (String url : picture) {
            ServerImageBean serverImageBean = new ServerImageBean();
            serverImageBean.id = url;

            serverImageBeans.add(serverImageBean);
        }

        return serverImageBeans;
    }
}
