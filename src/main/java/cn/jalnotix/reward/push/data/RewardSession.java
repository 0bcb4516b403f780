/*
 * Chat session model that travels both as JSON, through fastjson annotations on private fields,
 * and between Android components as a Parcelable. IMManager writes it whole into the data column
 * and copies session id, user id, time and read state into the columns it filters and sorts by.
 * Writing to and reading from a Parcel follow the same fixed field order.
 */
package cn.jalnotix.reward.push.data;

import android.os.Parcel;
import android.os.Parcelable;

import com.alibaba.fastjson.annotation.JSONField;

/**
 * A chat session with another member, as synced ("sessionList") and as stored. contentType and
 * contentDes describe the last message (0 text, 1 image, 2 audio); isRead is 1 once opened.
 */
public class RewardSession implements Parcelable {

    @JSONField(name = "sessionId")
    private long sessionId;

    @JSONField(name = "userId")
    private long userId;

    @JSONField(name = "nickName")
    private String nickName;

    @JSONField(name = "avatar")
    private String avatar;

    @JSONField(name = "time")
    private long time;

    @JSONField(name = "contentDes")
    private String contentDes;

    @JSONField(name = "contentType")
    private int contentType;

    @JSONField(name = "isRead")
    private int isRead;

    public RewardSession() {
    }

    /**
     * Fields are read in exactly the order writeToParcel writes them: two longs, two strings, a
     * long, a string, two ints; changing the order on one side only misreads every field after it.
     */
    protected RewardSession(Parcel in) {
        sessionId = in.readLong();
        userId = in.readLong();
        nickName = in.readString();
        avatar = in.readString();
        time = in.readLong();
        contentDes = in.readString();
        contentType = in.readInt();
        isRead = in.readInt();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(sessionId);
        dest.writeLong(userId);
        // Nick name, avatar and description may be null; writeString and readString carry null
        // through unchanged.
        dest.writeString(nickName);
        dest.writeString(avatar);
        dest.writeLong(time);
        dest.writeString(contentDes);
        dest.writeInt(contentType);
        dest.writeInt(isRead);
    }

    @Override
    public int describeContents() {
        // No file descriptors are written, so no special content flags are reported.
        return 0;
    }

    /**
     * The Parcelable contract needs this static field; Android looks it up by name to rebuild
     * instances and arrays.
     */
    public static final Creator<RewardSession> CREATOR = new Creator<RewardSession>() {
        @Override
        public RewardSession createFromParcel(Parcel in) {
            return new RewardSession(in);
        }

        @Override
        public RewardSession[] newArray(int size) {
            // The array's slots start out null for the framework to fill.
            return new RewardSession[size];
        }
    };

    public long getSessionId() {
        return sessionId;
    }

    public void setSessionId(long sessionId) {
        this.sessionId = sessionId;
    }

    public long getUserId() {
        return userId;
    }

    public void setUserId(long userId) {
        this.userId = userId;
    }

    public String getNickName() {
        return nickName;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public long getTime() {
        return time;
    }

    public void setTime(long time) {
        this.time = time;
    }

    public String getContentDes() {
        return contentDes;
    }

    public void setContentDes(String contentDes) {
        this.contentDes = contentDes;
    }

    public int getContentType() {
        return contentType;
    }

    public void setContentType(int contentType) {
        this.contentType = contentType;
    }

    public int getIsRead() {
        // IMManager.updateSession sets this to 1 before storing, and saveSession never overwrites
        // it once stored.
        return isRead;
    }

    public void setIsRead(int isRead) {
        this.isRead = isRead;
    }
}
