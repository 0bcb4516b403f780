/*
 * Carries a file path, width, height and time added, which the library's Item does not have; the
 * library's Item holds a content Uri instead.
 */
package com.zhihu.matisse.internal.entity;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Stand-in for Matisse's Item (library not served): one media file as the preview screen takes it
 * (in the "state_selection" list of the "extra_default_bundle" extra).
 */
public class Item implements Parcelable {

    public final long id;
    public final String mimeType;
    public final String path;
    public final long size;
    public final int width;
    public final int height;
    /** Video length in milliseconds, 0 for images. */
    public final long duration;
    /** Time the file was added, in seconds, 0 if unknown. */
    public final long dateAdded;

    public Item(long id, String mimeType, String path, long size, int width, int height, long duration, long dateAdded) {
        this.id = id;
        this.mimeType = mimeType;
        this.path = path;
        this.size = size;
        this.width = width;
        this.height = height;
        this.duration = duration;
        this.dateAdded = dateAdded;
    }

    private Item(Parcel in) {
        id = in.readLong();
        mimeType = in.readString();
        path = in.readString();
        size = in.readLong();
        width = in.readInt();
        height = in.readInt();
        duration = in.readLong();
        dateAdded = in.readLong();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(id);
        dest.writeString(mimeType);
        dest.writeString(path);
        dest.writeLong(size);
        dest.writeInt(width);
        dest.writeInt(height);
        dest.writeLong(duration);
        dest.writeLong(dateAdded);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<Item> CREATOR = new Creator<Item>() {
        @Override
        public Item createFromParcel(Parcel in) {
            return new Item(in);
        }

        @Override
        public Item[] newArray(int size) {
            return new Item[size];
        }
    };
}
