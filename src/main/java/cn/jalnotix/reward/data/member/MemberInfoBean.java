/*
 * Fastjson fills it from the JSONField keys, and it moves between Android components as either
 * Parcelable or Serializable. writeToParcel writes the fields one by one, and the Parcel
 * constructor, called through CREATOR, reads them back in the same order. The two lists must
 * change together when a field is added. isBind is derived from phone and is left out of JSON
 * output.
 */
package cn.jalnotix.reward.data.member;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.alibaba.fastjson.annotation.JSONField;

import java.io.Serializable;

/**
 * Member as shown on member pages and lists. The keys are those of RewardMember, so one member
 * object from the server fills either class.
 */
public class MemberInfoBean implements Parcelable, Serializable {

    /**
     * Stays 0 when the key is absent.
     */
    @JSONField(name = "id")
    public long member_id;

    @JSONField(name = "nickName")
    public String nickName;

    @JSONField(name = "avatar")
    public String headPic;

    @JSONField(name = "avatarId")
    public long avatarId;

    @JSONField(name = "gender")
    public int gender;

    @JSONField(name = "description")
    public String userSign;

    @JSONField(name = "phone")
    public String phone;

    @JSONField(name = "registered")
    public boolean isRegister;

    @JSONField(name = "vip")
    public boolean isVip;

    @JSONField(name = "balance")
    public double balance;

    @JSONField(name = "virtualCoin")
    public int coin;

    @JSONField(name = "birth")
    public long birthTimestamp;

    @JSONField(name = "totalRewardAmount")
    public double totalRewardAmount;

    @JSONField(name = "attentionCount")
    public int attentionCount;

    @JSONField(name = "relation")
    public int followStatus;

    @JSONField(name = "invitationCount")
    public int invitationCount;

    @JSONField(name = "official")
    public int official;

    @JSONField(name = "topicRole")
    public int topicRole;

    @JSONField(name = "epaulet")
    public Epaulet epaulet;

    /**
     * Declared because the Parcel constructor removes the implicit one, and JSON parsing creates
     * the object without arguments.
     */
    public MemberInfoBean() {
    }

    /**
     * True once the member has bound a phone number to the account.
     */
    @JSONField(serialize = false)
    public boolean isBind() {
        // An empty string counts as unbound, the same as null.
        return !TextUtils.isEmpty(phone);
    }

    /**
     * Read order must match writeToParcel. The epaulet travels as a presence byte and its code.
     */
    protected MemberInfoBean(Parcel in) {
        member_id = in.readLong();
        // Null strings survive the round trip, because writeString accepts null.
        nickName = in.readString();
        headPic = in.readString();
        avatarId = in.readLong();
        gender = in.readInt();
        userSign = in.readString();
        phone = in.readString();
        isRegister = in.readByte() != 0;
        isVip = in.readByte() != 0;
        balance = in.readDouble();
        coin = in.readInt();
        birthTimestamp = in.readLong();
        totalRewardAmount = in.readDouble();
        attentionCount = in.readInt();
        followStatus = in.readInt();
        invitationCount = in.readInt();
        official = in.readInt();
        topicRole = in.readInt();
        // A zero byte leaves epaulet null. The int is read only after a 1, which keeps the reads
        // aligned with the writes.
        if (in.readByte() != 0) {
            epaulet = new Epaulet();
            epaulet.original = in.readInt();
        }
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(member_id);
        dest.writeString(nickName);
        dest.writeString(headPic);
        dest.writeLong(avatarId);
        dest.writeInt(gender);
        dest.writeString(userSign);
        dest.writeString(phone);
        // Booleans travel as one byte each, with 1 for true.
        dest.writeByte((byte) (isRegister ? 1 : 0));
        dest.writeByte((byte) (isVip ? 1 : 0));
        dest.writeDouble(balance);
        dest.writeInt(coin);
        dest.writeLong(birthTimestamp);
        dest.writeDouble(totalRewardAmount);
        dest.writeInt(attentionCount);
        dest.writeInt(followStatus);
        dest.writeInt(invitationCount);
        dest.writeInt(official);
        dest.writeInt(topicRole);
        // For example, an epaulet with original 3 writes byte 1 and then int 3, while a null
        // epaulet writes only byte 0.
        dest.writeByte((byte) (epaulet != null ? 1 : 0));
        if (epaulet != null) {
            dest.writeInt(epaulet.original);
        }
    }

    @Override
    public int describeContents() {
        // 0 because none of the parcelled fields is a file descriptor.
        return 0;
    }

    /**
     * Android looks up this exact static name to rebuild the object on the receiving side.
     */
    public static final Creator<MemberInfoBean> CREATOR = new Creator<MemberInfoBean>() {
        @Override
        public MemberInfoBean createFromParcel(Parcel in) {
            return new MemberInfoBean(in);
        }

        @Override
        public MemberInfoBean[] newArray(int size) {
            return new MemberInfoBean[size];
        }
    };
}
