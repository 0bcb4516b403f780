package cn.jalnotix.base.util;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;

import java.util.Locale;

import cn.jalnotix.base.utils.ActivityUtils;

/**
 * Stand-in for the maker's base library DensityUtil (no source available): dp to px with the
 * display metrics, plus the count and duration texts drawn on post covers.
 */
public class DensityUtil {

    public static int dp2px(float dp) {
        return (int) (dp * Resources.getSystem().getDisplayMetrics().density + 0.5f);
    }

    public static int dpToPx(float dp) {
        return dp2px(dp);
    }

    /** 9999 stays "9999"; 12345 becomes "1.2万". */
    public static String formatCount(long count) {
        if (count < 10000) {
            return String.valueOf(count);
        }
        long tenths = count / 1000;
        if (tenths % 10 == 0) {
            return (tenths / 10) + "万";
        }
        return (tenths / 10) + "." + (tenths % 10) + "万";
    }

    /** Milliseconds as "mm:ss", or "h:mm:ss" from one hour on. */
    public static String formatDuration(long millis) {
        long seconds = millis / 1000;
        long hours = seconds / 3600;
        long minutes = (seconds % 3600) / 60;
        long secs = seconds % 60;
        if (hours > 0) {
            return String.format(Locale.US, "%d:%02d:%02d", hours, minutes, secs);
        }
        return String.format(Locale.US, "%02d:%02d", minutes, secs);
    }

    public static Activity getActivity(Context context) {
        return ActivityUtils.getActivity(context);
    }
}
