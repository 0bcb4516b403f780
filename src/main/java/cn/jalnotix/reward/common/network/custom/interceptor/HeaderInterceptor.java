/*
 * Rebuilds each outgoing request with a User-Agent header taken from a shared static field, which
 * is filled lazily on the first request.
 */
package cn.jalnotix.reward.common.network.custom.interceptor;

import cn.jalnotix.base.BaseApplication;
import cn.jalnotix.base.util.UserAgentUtils;
import cn.jalnotix.reward.api.ApiConfig;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Sends the app's user agent (ApiConfig.userAgent, worked out once) with every request.
 */
public class HeaderInterceptor implements Interceptor {

    @Override
    public Response intercept(Chain chain) throws IOException {
        // If the lookup gives null, it is tried again on the next request.
        if (ApiConfig.userAgent == null) {
            ApiConfig.userAgent = UserAgentUtils.getUserAgent(BaseApplication.getAppContext());
        }
        Request.Builder builder = chain.request().newBuilder();
        // With no agent known, the request keeps whatever User-Agent it already had.
        if (ApiConfig.userAgent != null) {
            builder.header("User-Agent", ApiConfig.userAgent);
        }
        return chain.proceed(builder.build());
    }
}
