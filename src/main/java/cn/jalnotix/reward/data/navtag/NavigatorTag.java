/*
 * Represents a navigation tag with a server id and display name, read from JSON by fastjson and
 * passed between Android components as a Parcelable. The Parcel constructor reads id, name and
 * crumb in the same order writeToParcel writes them, and the two must stay in step because a
 * Parcel is read by position.
 */
package cn.jalnotix.reward.data.navtag;

import android.os.Parcel;
import android.os.Parcelable;

import com.alibaba.fastjson.annotation.JSONField;

import java.io.Serializable;

public class NavigatorTag implements Parcelable, Serializable {

    @JSONField(name = "menuId")
    public long id;

    @JSONField(name = "description")
    public String name;

    /**
     * Starts at -1 and travels in the parcel after id and name.
     */
    public int crumb = -1;



    public NavigatorTag() {
    }


    protected NavigatorTag(Parcel in) {
        id = in.readLong();
        name = in.readString();
        crumb = in.readInt();
    }

    /**
     * Only tag is stored, as name; id stays 0 and crumb stays -1.
     */
    public NavigatorTag(String group, String tag, String icon) {
        this.name = tag;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(id);
        dest.writeString(name);
        dest.writeInt(crumb);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<NavigatorTag> CREATOR = new Creator<NavigatorTag>() {
        @Override
        public NavigatorTag createFromParcel(Parcel in) {
            return new NavigatorTag(in);
        }

        @Override
        public NavigatorTag[] newArray(int size) {
            return new NavigatorTag[size];
        }
    };
}
