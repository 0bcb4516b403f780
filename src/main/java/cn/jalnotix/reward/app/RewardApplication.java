package cn.jalnotix.reward.app;

import com.tencent.tinker.loader.app.TinkerApplication;

/**
 * Tinker application shell; the real application logic lives in AppController,
 * which is loaded through com.tencent.tinker.loader.TinkerLoader.
 */
public class RewardApplication extends TinkerApplication {
    /**
     * The class names are plain strings, so renaming or moving AppController breaks startup
     * without a compile error.
     */
    public RewardApplication() {
        super(7, "cn.jalnotix.reward.app.AppController", "com.tencent.tinker.loader.TinkerLoader", false);
    }
}
