package cn.jalnotix.reward.common.manager;

import android.content.Context;
import android.content.SharedPreferences;

import cn.jalnotix.reward.account.AccountConfig;
import cn.jalnotix.reward.account.social.ShareHelper;
import cn.jalnotix.reward.account.social.SocialLoginHelper;

/**
 * The app's shared services, set up once by AppController.init: the account store, the thread
 * pool, the server config, the splash config, the cache folders, the media cache, the common
 * preferences and the social helpers (login: socialManager, share: socialShare), whose
 * onActivityResult BaseActivity forwards.
 */
public class AppProvider {

    /**
     * Third-party login helper; made on first getSocialManager().
     */
    public static SocialLoginHelper socialManager;

    /**
     * Share helper, set by init.
     */
    public static ShareHelper socialShare;

    private static AccountConfig accountManager;
    private static AppExecutor executor;
    private static SharedPreferences commonPreferences;
    private static AppConfigManager appConfigManager;
    private static SplashManager splashManager;
    private static CachePathProvider cachePathProvider;
    private static VideoCache videoCache;

    public static void init(Context context) {
        Context app = context.getApplicationContext() == null ? context : context.getApplicationContext();
        commonPreferences = app.getSharedPreferences("common", Context.MODE_PRIVATE);
        executor = new AppExecutor();
        accountManager = new AccountConfig(app);
        appConfigManager = new AppConfigManager(commonPreferences);
        splashManager = new SplashManager(commonPreferences);
        cachePathProvider = new CachePathProvider(app);
        videoCache = new VideoCache(cachePathProvider);
        socialShare = ShareHelper.getInstance();
    }

    public static AccountConfig getAccountManager() {
        return accountManager;
    }

    public static AppExecutor getExecutor() {
        return executor;
    }

    public static SharedPreferences getCommonPreferences() {
        return commonPreferences;
    }

    public static AppConfigManager getAppConfigManager() {
        return appConfigManager;
    }

    public static SplashManager getSplashManager() {
        return splashManager;
    }

    public static CachePathProvider getCachePathProvider() {
        return cachePathProvider;
    }

    public static VideoCache getVideoCache() {
        return videoCache;
    }

    public static synchronized SocialLoginHelper getSocialManager() {
        if (socialManager == null) {
            socialManager = new SocialLoginHelper();
        }
        return socialManager;
    }

    public static ShareHelper getSocialShare() {
        return socialShare;
    }
}
