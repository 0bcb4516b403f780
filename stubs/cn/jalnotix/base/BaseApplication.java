package cn.jalnotix.base;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;
import android.os.Process;

import java.util.List;

/**
 * Stand-in for the maker's base library BaseApplication (no source available): holds the
 * application context for code that has none at hand, and counts started activities so the
 * app can tell whether it is in the background.
 * The app's AppController must call {@link #init(Application)} first thing in its onCreate.
 */
public class BaseApplication {

    private static Application application;
    private static int startedActivities;

    public static void init(Application app) {
        application = app;
        app.registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
            }

            @Override
            public void onActivityStarted(Activity activity) {
                startedActivities++;
            }

            @Override
            public void onActivityResumed(Activity activity) {
            }

            @Override
            public void onActivityPaused(Activity activity) {
            }

            @Override
            public void onActivityStopped(Activity activity) {
                startedActivities--;
            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
            }

            @Override
            public void onActivityDestroyed(Activity activity) {
            }
        });
    }

    public static Context getAppContext() {
        return application;
    }

    /**
     * True when no activity of the app is started. Activity.onStop dispatches the stop to the
     * lifecycle callbacks, so a caller after super.onStop() already sees its own activity counted out.
     */
    public static boolean isAppInBackgroundInternal() {
        return startedActivities <= 0;
    }

    /**
     * The main process is the one named after the package; other processes carry a ":suffix".
     */
    public static boolean isMainProcess() {
        ActivityManager am = (ActivityManager) application.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> processes = am.getRunningAppProcesses();
        if (processes != null) {
            int pid = Process.myPid();
            for (ActivityManager.RunningAppProcessInfo info : processes) {
                if (info.pid == pid) {
                    return application.getPackageName().equals(info.processName);
                }
            }
        }
        return true;
    }
}
