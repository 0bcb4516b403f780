package com.izuiyou.common.log;

import android.util.Log;

/**
 * Stand-in for the maker's log library ExceptionReporter (no source available): reports a
 * caught exception (here to Android's log, with its stack trace).
 */
public class ExceptionReporter {

    private static final String TAG = "ExceptionReporter";

    public static void report(Throwable throwable) {
        Log.e(TAG, "caught exception", throwable);
    }
}
