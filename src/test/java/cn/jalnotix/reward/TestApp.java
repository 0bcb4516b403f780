package cn.jalnotix.reward;

import com.facebook.soloader.SoLoader;

import cn.jalnotix.reward.app.RewardApplication;

/**
 * The real application for Robolectric, with the server stand-in running first (TestServer).
 * Fresco 1.x's initialize() calls SoLoader.init(), which needs a native library dir that
 * Robolectric lacks; SoLoader.setInTestMode() makes that a no-op.
 */
public class TestApp extends RewardApplication {
    @Override
    public void onCreate() {
        TestServer.get();
        SoLoader.setInTestMode();
        super.onCreate();
    }
}
