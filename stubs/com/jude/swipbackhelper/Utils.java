package com.jude.swipbackhelper;

import android.app.Activity;
import android.content.res.TypedArray;

/**
 * Stand-in for Jude's SwipeBackHelper Utils (library not served).
 */
public class Utils {

    private Utils() {
    }

    /**
     * Whether the activity's theme gives it a translucent window (windowIsTranslucent), so the
     * activity below shows through it.
     */
    public static boolean isTranslucent(Activity activity) {
        TypedArray a = activity.getTheme().obtainStyledAttributes(new int[]{android.R.attr.windowIsTranslucent});
        try {
            return a.getBoolean(0, false);
        } finally {
            a.recycle();
        }
    }
}
