package cn.jalnotix.reward.api.thirdparty;

import android.util.Log;

import cn.jalnotix.reward.api.ApiConfig;
import cn.jalnotix.reward.common.network.ApiManager;

import rx.Observable;

public class WXTokenApi{
    private static final String TAG = WXTokenApi.class.getSimpleName();
    /** WeChat's API host; the setting that points the app at another server (reward.api.host) points this there too. */
    private static final String WX_HOST = System.getProperty("reward.api.host") == null ? "https://api.weixin.qq.com" : "http://" + ApiConfig.apiHostPort;
    private ThirdPartyService thirdPartyService = ApiManager.getInstance().create(ThirdPartyService.class);

    /**
     * Builds the OAuth2 code-for-token URL. The code is concatenated as-is, so it must already be
     * URL-safe. The observable emits the raw response body.
     */
    public Observable<String> getAccessToken(String code) {
        String request = WX_HOST + "/sns/oauth2/access_token?appid=YOUR_WX_APP_ID&secret=YOUR_WX_APP_SECRET&code=" + code + "&grant_type=authorization_code";
        // The request URL carries the app secret and the auth code, so it is not logged
        Log.i(TAG, "requesting WeChat access token");
        return thirdPartyService.getWXTokenInfo(request);
    }

}
