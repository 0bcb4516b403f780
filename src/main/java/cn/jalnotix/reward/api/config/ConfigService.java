/*
 * Declares the app configuration, device statistics, gray, splash and version check POST
 * endpoints, all resolved from the host root because of their leading slash.
 */
package cn.jalnotix.reward.api.config;

import cn.jalnotix.reward.data.GrayConfigBean;
import cn.jalnotix.reward.json.BaseResponseJson;
import cn.jalnotix.reward.json.config.AppConfigJson;
import cn.jalnotix.reward.json.config.SplashConfigJson;

import com.alibaba.fastjson.JSONObject;

import retrofit2.http.Body;
import retrofit2.http.POST;

import rx.Observable;

public interface ConfigService {

    @POST("/config/get")
    Observable<AppConfigJson> getAppConfig(@Body JSONObject params);

    @POST("/stat/save_device_info")
    Observable<BaseResponseJson> deviceInfo(@Body JSONObject params);

    /**
     * Takes no body, unlike the other four endpoints.
     */
    @POST("/config/gray")
    Observable<GrayConfigBean> getGrayConfig();

    @POST("/config/splash_v2")
    Observable<SplashConfigJson> getSplashConfig(@Body JSONObject params);

    /**
     * Returns a raw JSONObject, so callers read its fields by key.
     */
    @POST("/version/check")
    Observable<JSONObject> versionConfig(@Body JSONObject params);
}
