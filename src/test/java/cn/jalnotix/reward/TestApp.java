package cn.jalnotix.reward;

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
        TestServer.get();
        try {
            Field enabled = DebouncingOnClickListener.class.getDeclaredField("enabled");
            enabled.setAccessible(true);
            enabled.setBoolean(null, true);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
        SoLoader.setInTestMode();
        super.onCreate();
    }
}
