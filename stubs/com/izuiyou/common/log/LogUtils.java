package com.izuiyou.common.log;

import android.util.Log;

/**
 * Stand-in for the maker's log library LogUtils (no source available): logs an error with its
 * stack trace.
 */
public class LogUtils {

    private static final String TAG = "LogUtils";

    public static void e(Throwable throwable) {
        Log.e(TAG, String.valueOf(throwable == null ? null : throwable.getMessage()), throwable);
    }
}
