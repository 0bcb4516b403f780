package com.tencent.bugly;

import android.content.Context;
import android.util.Log;

/**
 * Stand-in for Bugly (library not served). There is no report server: init puts in an uncaught
 * exception handler that logs the crash with the app id and channel, then hands it on to the
 * handler that was there before.
 */
public class Bugly {

    private static final String TAG = "Bugly";

    private static String appChannel;
    private static String appId;
    private static boolean installed;

    public static synchronized void setAppChannel(Context context, String channel) {
        appChannel = channel;
    }

    /**
     * The context and isDebug are ignored, and the Beta settings are never read here, whereas the
     * real init also starts the upgrade checks those settings drive.
     */
    public static synchronized void init(Context context, String appId, boolean isDebug) {
        Bugly.appId = appId;
        if (installed) {
            return;
        }
        installed = true;
        final Thread.UncaughtExceptionHandler previous = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler(new Thread.UncaughtExceptionHandler() {
            @Override
            public void uncaughtException(Thread thread, Throwable e) {
                Log.e(TAG, "crash in " + thread.getName() + " (app " + Bugly.appId + ", channel " + appChannel + ")", e);
                if (previous != null) {
                    previous.uncaughtException(thread, e);
                }
            }
        });
    }
}
