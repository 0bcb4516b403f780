package com.zhihu.matisse;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Stand-in for the app's own addition to Matisse (library not served): one picked image or video
 * as the picker hands it back under "extra_result_selection" (a Parcelable ArrayList).
 */
public class ResultItem implements Parcelable {

    /** MediaStore id of the picked file. */
    public long id;
    public String mimeType;
    /** Local file path. */
    public String path;
    public int width;
    public int height;

    public ResultItem(long id, String mimeType, String path, int width, int height) {
        this.id = id;
        this.mimeType = mimeType;
        this.path = path;
        this.width = width;
        this.height = height;
    }

    protected ResultItem(Parcel in) {
        id = in.readLong();
        mimeType = in.readString();
        path = in.readString();
        width = in.readInt();
        height = in.readInt();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(id);
        dest.writeString(mimeType);
        dest.writeString(path);
        dest.writeInt(width);
        dest.writeInt(height);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<ResultItem> CREATOR = new Creator<ResultItem>() {
        @Override
        public ResultItem createFromParcel(Parcel in) {
            return new ResultItem(in);
        }

        @Override
        public ResultItem[] newArray(int size) {
            return new ResultItem[size];
        }
    };
}
