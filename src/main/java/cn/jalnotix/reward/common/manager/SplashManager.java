package cn.jalnotix.reward.common.manager;

import android.content.SharedPreferences;
import android.util.Log;

import cn.jalnotix.reward.api.config.ConfigService;
import cn.jalnotix.reward.common.network.ApiManager;
import cn.jalnotix.reward.data.SplashInfo;
import cn.jalnotix.reward.json.config.SplashConfigJson;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import rx.functions.Action1;
import rx.schedulers.Schedulers;

/**
 * The splash config (/config/splash_v2), kept in the common preferences for the next launch.
 */
public class SplashManager {

    private static final String KEY_SPLASH = "splash_config";

    private final SharedPreferences preferences;

    public SplashManager(SharedPreferences preferences) {
        this.preferences = preferences;
    }

    /**
     * The first kept splash whose end time (et, seconds) has not passed; without one, a plain
     * splash with no ad (et 0, dur 0) so the launch screen shows the default picture.
     */
    public SplashInfo getSplashInfo() {
        SplashConfigJson config = readConfig();
        long now = System.currentTimeMillis() / 1000;
        if (config != null && config.splashes != null) {
            for (SplashInfo info : config.splashes) {
                if (info != null && info.et >= now) {
                    return info;
                }
            }
        }
        return new SplashInfo();
    }

    /**
     * Asks the server for a splash config newer than the kept one; a reply replaces it.
     */
    public void refresh() {
        SplashConfigJson kept = readConfig();
        JSONObject params = new JSONObject();
        params.put("version", kept == null ? 0 : kept.version);
        ApiManager.getInstance().create(ConfigService.class).getSplashConfig(params)
                .subscribeOn(Schedulers.io())
                .subscribe(new Action1<SplashConfigJson>() {
                    @Override
                    public void call(SplashConfigJson json) {
                        if (json != null && json.splashes != null) {
                            preferences.edit().putString(KEY_SPLASH, JSON.toJSONString(json)).apply();
                        }
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        Log.w("SplashManager", "splash config not loaded", throwable);
                    }
                });
    }

    private SplashConfigJson readConfig() {
        String cached = preferences.getString(KEY_SPLASH, null);
        if (cached == null) {
            return null;
        }
        try {
            return JSON.parseObject(cached, SplashConfigJson.class);
        } catch (Exception e) {
            return null;
        }
    }
}
