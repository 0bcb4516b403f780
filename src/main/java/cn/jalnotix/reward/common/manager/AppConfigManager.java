package cn.jalnotix.reward.common.manager;

import android.content.SharedPreferences;
import android.util.Log;

import cn.jalnotix.reward.api.config.ConfigService;
import cn.jalnotix.reward.common.network.ApiManager;
import cn.jalnotix.reward.json.config.AppConfigJson;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import rx.functions.Action1;
import rx.schedulers.Schedulers;

/**
 * The server's app config (/config/get): the reasons offered when a post is marked as not
 * interesting and when a comment is reported. The last config is kept in the common preferences,
 * so it is there from the start of the next launch.
 */
public class AppConfigManager {

    private static final String KEY_CONFIG = "app_config";

    private final SharedPreferences preferences;
    private volatile AppConfigJson config;

    public AppConfigManager(SharedPreferences preferences) {
        this.preferences = preferences;
        String cached = preferences.getString(KEY_CONFIG, null);
        if (cached != null) {
            try {
                config = JSON.parseObject(cached, AppConfigJson.class);
            } catch (Exception e) {
                Log.w("AppConfigManager", "bad cached config", e);
            }
        }
    }

    /**
     * Asks the server for the config newer than the kept one; a reply replaces and stores it.
     */
    public void refresh() {
        JSONObject params = new JSONObject();
        params.put("version", config == null ? 0 : config.version);
        ApiManager.getInstance().create(ConfigService.class).getAppConfig(params)
                .subscribeOn(Schedulers.io())
                .subscribe(new Action1<AppConfigJson>() {
                    @Override
                    public void call(AppConfigJson json) {
                        if (json != null && json.config != null) {
                            config = json;
                            preferences.edit().putString(KEY_CONFIG, JSON.toJSONString(json)).apply();
                        }
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        Log.w("AppConfigManager", "config not loaded", throwable);
                    }
                });
    }

    /**
     * Reasons for "not interesting"; empty until a config has arrived.
     */
    public List<String> getTediumReasons() {
        if (config == null || config.config == null || config.config.disguestReasons == null) {
            return new ArrayList<>();
        }
        return new ArrayList<>(config.config.disguestReasons);
    }

    /**
     * Comment report reasons keyed by their number (1 for the first reason, 2 for the next, ...),
     * in the server's order; empty until a config has arrived.
     */
    public Map<String, String> getReportReasons() {
        Map<String, String> reasons = new LinkedHashMap<>();
        if (config != null && config.config != null && config.config.reportReviewReasons != null) {
            List<String> list = config.config.reportReviewReasons;
            for (int i = 0; i < list.size(); i++) {
                reasons.put(String.valueOf(i + 1), list.get(i));
            }
        }
        return reasons;
    }

    /**
     * The API is reached over plain http; the config carries no https switch.
     */
    public boolean isHttpsEnabled() {
        return false;
    }
}
