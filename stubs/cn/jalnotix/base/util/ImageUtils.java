package cn.jalnotix.base.util;

import android.support.media.ExifInterface;

import java.io.IOException;

/**
 * Stand-in for the maker's base library ImageUtils (no source available).
 */
public class ImageUtils {

    /** Rotation in degrees (0, 90, 180, 270) from the image file's EXIF orientation. */
    public static int getRotateDegree(String path) {
        try {
            int orientation = new ExifInterface(path).getAttributeInt(ExifInterface.TAG_ORIENTATION,
                    ExifInterface.ORIENTATION_NORMAL);
            switch (orientation) {
                case ExifInterface.ORIENTATION_ROTATE_90:
                    return 90;
                case ExifInterface.ORIENTATION_ROTATE_180:
                    return 180;
                case ExifInterface.ORIENTATION_ROTATE_270:
                    return 270;
                default:
                    return 0;
            }
        } catch (IOException e) {
            return 0;
        }
    }
}
