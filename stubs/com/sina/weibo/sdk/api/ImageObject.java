package com.sina.weibo.sdk.api;

import android.graphics.Bitmap;

import java.io.ByteArrayOutputStream;

/**
 * Stand-in for the Weibo SDK's ImageObject (library not served): the picture of a Weibo post, as a
 * path/URL or as JPEG bytes.
 */
public class ImageObject {

    public String imagePath;
    public byte[] imageData;

    /** Keeps the bitmap as JPEG bytes, so the bitmap may be recycled afterwards. */
    public void setImageObject(Bitmap bitmap) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, 85, out);
        imageData = out.toByteArray();
    }
}
