/*
 * Formats the screen size as shorter side x longer side in pixels, read from the application
 * context's display metrics.
 */
package cn.jalnotix.reward.ui.util;

import android.util.DisplayMetrics;

import cn.jalnotix.base.BaseApplication;

/**
 * Device traits a web page can see as well, so the invitation check can match the phone that
 * opened the share page: the screen size in pixels, e.g. "1080x1920".
 */
public class DeviceUtils {

    public static String getDeviceInfo() {
        DisplayMetrics metrics = BaseApplication.getAppContext().getResources().getDisplayMetrics();
        // Ordering by size makes the string the same in portrait and landscape; 1920x1080 metrics
        // still give 1080x1920.
        int width = Math.min(metrics.widthPixels, metrics.heightPixels);
        int height = Math.max(metrics.widthPixels, metrics.heightPixels);
        return width + "x" + height;
    }
}
