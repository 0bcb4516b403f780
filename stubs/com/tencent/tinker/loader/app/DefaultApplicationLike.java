package com.tencent.tinker.loader.app;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;

/**
 * Stand-in for Tinker's DefaultApplicationLike (library not served): the app's real Application
 * logic, built by TinkerApplication and handed the Application's lifecycle. Subclasses override
 * the lifecycle methods they need.
 */
public class DefaultApplicationLike implements ApplicationLifeCycle {

    private final Application application;

    /**
     * Only the application is kept here. The flags, start times and result intent are dropped,
     * whereas Tinker's ApplicationLike keeps them for its getters.
     */
    public DefaultApplicationLike(Application application, int tinkerFlags, boolean tinkerLoadVerifyFlag,
                                  long applicationStartElapsedTime, long applicationStartMillisTime,
                                  Intent tinkerResultIntent) {
        this.application = application;
    }

    public Application getApplication() {
        return application;
    }

    @Override
    public void onCreate() {
    }

    @Override
    public void onLowMemory() {
    }

    @Override
    public void onTrimMemory(int level) {
    }

    @Override
    public void onTerminate() {
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
    }

    @Override
    public void onBaseContextAttached(Context base) {
    }
}
