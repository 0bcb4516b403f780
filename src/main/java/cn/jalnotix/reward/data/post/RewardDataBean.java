/*
 * Represents one reward post mapped from JSON by fastjson that can also travel as a Parcelable or
 * Serializable and be visited as IPostVisitable. writeToParcel and the Parcel constructor handle
 * the fields in one fixed order, because a Parcel is read back by position. distance, videoJsons
 * and topic are not written to the parcel, so a copy rebuilt from a parcel has them null and
 * getTopicId then returns 0. localPostType always reports POST_NORMAL.
 */
package cn.jalnotix.reward.data.post;

import android.os.Parcel;
import android.os.Parcelable;

import cn.jalnotix.reward.data.IPostVisitable;
import cn.jalnotix.reward.data.member.MemberInfoBean;

import com.alibaba.fastjson.annotation.JSONField;

import java.io.Serializable;
import java.util.List;
import java.util.Map;

public class RewardDataBean implements Parcelable, IPostVisitable, Serializable {

    @JSONField(name = "id")
    public long id;

    @JSONField(name = "mid")
    public long mid;

    @JSONField(name = "member")
    public MemberInfoBean member;

    @JSONField(name = "status")
    public int status;

    @JSONField(name = "reviews")
    public int reviewCount;

    @JSONField(name = "likes")
    public int likeCount;

    @JSONField(name = "up")
    public int upCount;

    @JSONField(name = "down")
    public int downCount;

    @JSONField(name = "content")
    public String content;

    @JSONField(name = "type")
    public int postType;

    /**
     * Carried as an int flag from JSON rather than a boolean.
     */
    @JSONField(name = "liked")
    public int isLiked;

    @JSONField(name = "liken")
    public int liken;

    @JSONField(name = "gray")
    public int gray;

    @JSONField(name = "share")
    public int shareCount;

    @JSONField(name = "favored")
    public int favored;

    @JSONField(name = "distance")
    public String distance;

    @JSONField(name = "imgs")
    public List<ServerImageBean> images;

    /**
     * Keyed by string; this map is not written to the parcel.
     */
    @JSONField(name = "videos")
    public Map<String, ServerVideoBean> videoJsons;

    /**
     * getTopicId reads this field; it is not written to the parcel.
     */
    @JSONField(name = "topic")
    public TopicInfoBean topic;

    @JSONField(name = "title")
    public String title;

    @JSONField(name = "rewardAmount")
    public double amount;

    @JSONField(name = "mode")
    public int amountMode;

    @JSONField(name = "privacyMode")
    public boolean isPrivacy;

    @JSONField(name="isUrgent")
    public boolean isUrgent;

    @JSONField(name = "extra")
    public String extra;

    @JSONField(name = "createTime")
    public long createTime;

    @JSONField(name = "expectedCompleteTime")
    public long hopeFinshTime;

    @JSONField(name = "releaseTime")
    public long releaseTime;

    @JSONField(name = "finish_conditions")
    public List<String> finishConditions;

    @JSONField(name = "address")
    public String address;

    @JSONField(name = "rewardMode")
    public int rewardMode;

    @JSONField(name = "memberCount")
    public int rewardMemberCount;

    @JSONField(name = "deposit")
    public int deposit;

    @JSONField(name = "commission")
    public int commission;

    /**
     * Has no JSON key of its own; it starts false and is parcelled as a byte right before
     * rewardValue.
     */
    public boolean hasUpdate = false;

    @JSONField(name = "reward_value")
    public double rewardValue;

    /**
     * Reads every value in exactly the order writeToParcel writes it; moving one read shifts all
     * later fields and corrupts them.
     */
    protected RewardDataBean(Parcel in) {
        id = in.readLong();
        mid = in.readLong();
        // Uses MemberInfoBean's class loader so the nested Parcelable written by writeParcelable
        // can be rebuilt.
        member = in.readParcelable(MemberInfoBean.class.getClassLoader());
        status = in.readInt();
        reviewCount = in.readInt();
        likeCount = in.readInt();
        upCount = in.readInt();
        downCount = in.readInt();
        content = in.readString();
        postType = in.readInt();
        isLiked = in.readInt();
        liken = in.readInt();
        gray = in.readInt();
        shareCount = in.readInt();
        favored = in.readInt();
        // Pairs with writeTypedList; a null list written there comes back as null here, and each
        // item is rebuilt through ServerImageBean.CREATOR.
        images = in.createTypedArrayList(ServerImageBean.CREATOR);
        title = in.readString();
        amount = in.readDouble();
        amountMode = in.readInt();
        // Booleans travel as one byte each, where any nonzero value reads as true.
        isPrivacy = in.readByte() != 0;
        isUrgent = in.readByte() != 0;
        extra = in.readString();
        createTime = in.readLong();
        hopeFinshTime = in.readLong();
        releaseTime = in.readLong();
        // Pairs with writeStringList, so a null list stays null and an empty list stays empty.
        finishConditions = in.createStringArrayList();
        address = in.readString();
        rewardMode = in.readInt();
        rewardMemberCount = in.readInt();
        deposit = in.readInt();
        commission = in.readInt();
        hasUpdate = in.readByte() != 0;
        // Read last; a new field must be added at the same position here and in writeToParcel.
        rewardValue = in.readDouble();
    }

    public RewardDataBean() {

    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(id);
        dest.writeLong(mid);
        dest.writeParcelable(member, flags);
        dest.writeInt(status);
        dest.writeInt(reviewCount);
        dest.writeInt(likeCount);
        dest.writeInt(upCount);
        dest.writeInt(downCount);
        dest.writeString(content);
        dest.writeInt(postType);
        dest.writeInt(isLiked);
        dest.writeInt(liken);
        dest.writeInt(gray);
        dest.writeInt(shareCount);
        dest.writeInt(favored);
        // Writes the list length and then each image through its own writeToParcel.
        dest.writeTypedList(images);
        dest.writeString(title);
        dest.writeDouble(amount);
        dest.writeInt(amountMode);
        // Encodes true as 1 and false as 0, matching the nonzero check on read.
        dest.writeByte((byte) (isPrivacy ? 1 : 0));
        dest.writeByte((byte) (isUrgent ? 1 : 0));
        dest.writeString(extra);
        dest.writeLong(createTime);
        dest.writeLong(hopeFinshTime);
        dest.writeLong(releaseTime);
        dest.writeStringList(finishConditions);
        dest.writeString(address);
        dest.writeInt(rewardMode);
        dest.writeInt(rewardMemberCount);
        dest.writeInt(deposit);
        dest.writeInt(commission);
        dest.writeByte((byte) (hasUpdate ? 1 : 0));
        dest.writeDouble(rewardValue);
    }

    /**
     * Android calls this to rebuild beans from a parcel through the protected constructor.
     */
    public static final Creator<RewardDataBean> CREATOR = new Creator<RewardDataBean>() {
        @Override
        public RewardDataBean createFromParcel(Parcel in) {
            return new RewardDataBean(in);
        }

        @Override
        public RewardDataBean[] newArray(int size) {
            return new RewardDataBean[size];
        }
    };

    @Override
    public int localPostType() {
        return POST_NORMAL;
    }

    @Override
    public long getId() {
        return this.id;
    }

    @Override
    public long getTopicId() {
        // Falls back to 0 when topic is null; a topic with topicID 7 gives 7.
        return topic == null ? 0 : topic.topicID;
    }
}
