package cn.jalnotix.reward.api.config;

import cn.jalnotix.reward.data.GrayConfigBean;
import cn.jalnotix.reward.json.BaseResponseJson;
import cn.jalnotix.reward.json.config.AppConfigJson;
import cn.jalnotix.reward.json.config.SplashConfigJson;

import com.alibaba.fastjson.JSONObject;

import retrofit2.http.Body;
import retrofit2.http.POST;

import rx.c_2;

public interface ConfigService {

    @POST("/config/get")
    c_2<AppConfigJson> getAppConfig(@Body JSONObject params);

    @POST("/stat/save_device_info")
    c_2<BaseResponseJson> deviceInfo(@Body JSONObject params);

    /**
     * This request carries no body, unlike the other config calls.
     */
    @POST("/config/gray")
    c_2<GrayConfigBean> getGrayConfig();

    @POST("/config/splash_v2")
    c_2<SplashConfigJson> getSplashConfig(@Body JSONObject params);

    /**
     * The reply stays a raw JSONObject, so callers read its fields by key.
     */
    @POST("/version/check")
    c_2<JSONObject> versionConfig(@Body JSONObject params);
}
