/*
 * Replaces the application under Robolectric. onCreate starts the shared test server before the
 * real onCreate, so the host system properties are set by the time the app reads them. It also
 * re-arms ButterKnife's debounce flag and puts SoLoader in test mode. onTerminate removes every
 * window the test left open.
 */
package cn.jalnotix.reward;

import android.view.View;
import android.view.WindowManager;
import android.view.inspector.WindowInspector;

import com.facebook.soloader.SoLoader;

import java.lang.reflect.Field;

import butterknife.internal.DebouncingOnClickListener;

import cn.jalnotix.reward.app.RewardApplication;

/**
 * The real application for Robolectric, with the server stand-in running first (TestServer).
 * Fresco 1.x's initialize() calls SoLoader.init(), which needs a native library dir that
 * Robolectric lacks; SoLoader.setInTestMode() makes that a no-op. ButterKnife's click debounce
 * flag is static and re-enabled by a main-looper task that a test ending right after a click
 * drops, so each test's application re-arms it.
 */
public class TestApp extends RewardApplication {
    @Override
    public void onCreate() {
        // Must come before super.onCreate, which reads the host settings that TestServer writes.
        TestServer.get();
        try {
            // Sets the static field through reflection; a missing field surfaces as an
            // AssertionError when the application is created, failing the test at start.
            Field enabled = DebouncingOnClickListener.class.getDeclaredField("enabled");
            enabled.setAccessible(true);
            enabled.setBoolean(null, true);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
        SoLoader.setInTestMode();
        super.onCreate();
    }

    /**
     * Robolectric ends each test here. The test's windows are taken down, so a reply or picture
     * arriving late from the test's threads lays out no screen of it in the next test's set-up.
     */
    @Override
    public void onTerminate() {
        WindowManager windows = (WindowManager) getSystemService(WINDOW_SERVICE);
        // Each global window root is removed synchronously, before the base onTerminate runs.
        for (View root : WindowInspector.getGlobalWindowViews()) {
            windows.removeViewImmediate(root);
        }
        super.onTerminate();
    }
}
