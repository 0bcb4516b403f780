package com.tencent.tinker.loader.app;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.SystemClock;

import java.lang.reflect.Constructor;

/**
 * Stand-in for Tinker's TinkerApplication (library not served): the Application shell. When its
 * base context is attached it builds the named ApplicationLike class by reflection, with
 * (Application, int tinkerFlags, boolean tinkerLoadVerifyFlag, long startElapsedTime,
 * long startMillisTime, Intent tinkerResultIntent), and hands it every lifecycle call. No patch is
 * loaded: the result intent carries no patch.
 */
public abstract class TinkerApplication extends Application {

    private final int tinkerFlags;
    private final String delegateClassName;
    private final String loaderClassName;
    private final boolean tinkerLoadVerifyFlag;
    private ApplicationLifeCycle applicationLike;

    protected TinkerApplication(int tinkerFlags, String delegateClassName, String loaderClassName,
                                boolean tinkerLoadVerifyFlag) {
        this.tinkerFlags = tinkerFlags;
        this.delegateClassName = delegateClassName;
        this.loaderClassName = loaderClassName;
        this.tinkerLoadVerifyFlag = tinkerLoadVerifyFlag;
    }

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        long startElapsedTime = SystemClock.elapsedRealtime();
        long startMillisTime = System.currentTimeMillis();
        // The loader class is never run here, and the delegate gets a blank Intent. Tinker's
        // TinkerApplication first runs the loader to load any patch and passes on the result
        // intent it fills.
        applicationLike = createDelegate(startElapsedTime, startMillisTime, new Intent());
        applicationLike.onBaseContextAttached(base);
    }

    private ApplicationLifeCycle createDelegate(long startElapsedTime, long startMillisTime, Intent resultIntent) {
        try {
            Class<?> delegateClass = Class.forName(delegateClassName, false, getClassLoader());
            Constructor<?> constructor = delegateClass.getConstructor(Application.class, int.class, boolean.class,
                    long.class, long.class, Intent.class);
            return (ApplicationLifeCycle) constructor.newInstance(this, tinkerFlags, tinkerLoadVerifyFlag,
                    startElapsedTime, startMillisTime, resultIntent);
        } catch (Throwable e) {
            throw new IllegalStateException("createDelegate failed: " + delegateClassName, e);
        }
    }

    @Override
    public void onCreate() {
        super.onCreate();
        applicationLike.onCreate();
    }

    @Override
    public void onTerminate() {
        super.onTerminate();
        applicationLike.onTerminate();
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
        applicationLike.onLowMemory();
    }

    @Override
    public void onTrimMemory(int level) {
        super.onTrimMemory(level);
        applicationLike.onTrimMemory(level);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        applicationLike.onConfigurationChanged(newConfig);
    }
}
