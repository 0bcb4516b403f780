package cn.jalnotix.reward;

import com.facebook.soloader.SoLoader;

import cn.jalnotix.reward.app.RewardApplication;

/**
 * The real application for Robolectric: Fresco 1.x's initialize() calls SoLoader.init(), which
 * needs a native library dir that Robolectric lacks; SoLoader.setInTestMode() makes that a no-op.
 */
public class TestApp extends RewardApplication {
    @Override
    public void onCreate() {
        SoLoader.setInTestMode();
        super.onCreate();
    }
}
