/*
 * Holds image metadata from the server, read by fastjson and passed between components as a
 * Parcelable. The three flag methods interpret raw fields: videoStatus 1 marks a video, fmt equal
 * to gif in any letter case marks a GIF, and a positive mp4Id marks a GIF that has an MP4 form,
 * whose address parseGifVideoUrl builds. writeToParcel and the Parcel constructor use the same
 * field order.
 */
package cn.jalnotix.reward.data.post;

import android.os.Parcel;
import android.os.Parcelable;

import com.alibaba.fastjson.annotation.JSONField;

import cn.jalnotix.reward.api.ApiConfig;

import java.io.Serializable;

public class ServerImageBean implements Parcelable, Serializable {

    @JSONField(name = "id")
    public String id;

    @JSONField(name = "h")
    public int height;

    @JSONField(name = "w")
    public int width;

    @JSONField(name = "video")
    public int videoStatus;

    @JSONField(name = "dancnt")
    public int danmuCount;

    @JSONField(name = "fmt")
    public String fmt;

    @JSONField(name="mp4")
    public int mp4Id;

    /**
     * fastjson skips this field in both directions and it is not parcelled, so it starts null in
     * every copy built here.
     */
    @JSONField(deserialize = false, serialize = false)
    public ServerVideoBean videoBean;


    public ServerImageBean() {
    }

    /**
     * Reads the fields in the order writeToParcel writes them; the two must change together.
     */
    protected ServerImageBean(Parcel in) {
        id = in.readString();
        height = in.readInt();
        width = in.readInt();
        videoStatus = in.readInt();
        danmuCount = in.readInt();
        fmt = in.readString();
        mp4Id = in.readInt();
    }

    public boolean imageIsVideo() {
        // Any other status, including 0 or 2, is not treated as a video.
        return videoStatus == 1;
    }

    public boolean imageIsGif() {
        // Comparing from the constant avoids a NullPointerException: fmt "GIF" gives true, and a
        // null fmt gives false.
        return kFormatGif.equalsIgnoreCase(fmt);
    }

    public boolean imageIsGifMp4(){
        // An mp4Id of 0 or below means no MP4 form; 42 gives true.
        return mp4Id>0;
    }

    /**
     * The MP4 form of a GIF on the file host ApiConfig holds; id 42, for example, gives
     * http://<file host>/img/mp4/id/42.
     */
    public static String parseGifVideoUrl(String id){
        // The id is appended as given, so a null id ends the path with the text null.
        return "http://" + ApiConfig.getFileHost() + "/img/mp4/id/"+id;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // This order must match the Parcel constructor.
        dest.writeString(id);
        dest.writeInt(height);
        dest.writeInt(width);
        dest.writeInt(videoStatus);
        dest.writeInt(danmuCount);
        dest.writeString(fmt);
        dest.writeInt(mp4Id);
    }

    @JSONField(deserialize = false, serialize = false)
    private static final String kFormatGif = "gif";
    @JSONField(deserialize = false, serialize = false)
    private static final String kFormatMP4 = "mp4";

    /**
     * Android calls this to rebuild images from a parcel; RewardDataBean also passes it to
     * createTypedArrayList.
     */
    public static final Creator<ServerImageBean> CREATOR = new Creator<ServerImageBean>() {
        @Override
        public ServerImageBean createFromParcel(Parcel in) {
            return new ServerImageBean(in);
        }

        @Override
        public ServerImageBean[] newArray(int size) {
            return new ServerImageBean[size];
        }
    };
}
