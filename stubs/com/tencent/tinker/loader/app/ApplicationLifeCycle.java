package com.tencent.tinker.loader.app;

import android.content.Context;
import android.content.res.Configuration;

/**
 * Stand-in for Tinker's ApplicationLifeCycle (library not served): the Application callbacks a
 * TinkerApplication hands on to its ApplicationLike.
 */
public interface ApplicationLifeCycle {

    void onCreate();

    void onLowMemory();

    void onTrimMemory(int level);

    void onTerminate();

    void onConfigurationChanged(Configuration newConfig);

    void onBaseContextAttached(Context base);
}
