/*
 * Holds one process-wide Retrofit setup for upload APIs, built by init and read through
 * getInstance. Each request first passes through an optional RequestModifier, then through four
 * OkHttp application interceptors, with fixed timeouts. Responses are converted with the shared
 * JSON converter and delivered through ExecutorCallAdapterFactory with the given ResponseCallback.
 */
package cn.jalnotix.reward.upload;

import cn.jalnotix.reward.common.network.ResponseCallback;
import cn.jalnotix.reward.common.network.RequestModifier;
import cn.jalnotix.reward.common.network.adapter.ExecutorCallAdapterFactory;
import cn.jalnotix.reward.common.network.converter.JsonConverterFactory;
import cn.jalnotix.reward.common.network.custom.interceptor.HeaderInterceptor;
import cn.jalnotix.reward.common.network.custom.interceptor.ParamInterceptor;
import cn.jalnotix.reward.common.network.custom.interceptor.SignInterceptor;
import cn.jalnotix.reward.common.network.custom.interceptor.ErrorInterceptor;

import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.OkHttpClient;
import okhttp3.Request;

import retrofit2.Retrofit;

/**
 * 上传请求客户端
 */
public class UploadClient {

    /**
     * Null until init runs; each init call replaces it with a new client that has its own new
     * OkHttpClient.
     */
    private static volatile UploadClient instance = null;

    private final OkHttpClient httpClient;
    private final Retrofit retrofit;

    private final RequestModifier requestModifier;

    /**
     * 初始化
     */
    public static void init(String baseUrl, RequestModifier requestModifier, ResponseCallback callback) {
        instance = new UploadClient(baseUrl, UploadClient.buildHttpClient(), requestModifier, callback);
    }

    public static UploadClient getInstance() {
        return instance;
    }

    private UploadClient(String baseUrl, OkHttpClient httpClient, RequestModifier requestModifier,
                         ResponseCallback callback) {
        this.httpClient = httpClient;

        // Retrofit builds calls through CallFactory, so every request passes the
        // RequestModifier before it reaches httpClient.
        retrofit = new Retrofit.Builder()
                .baseUrl(baseUrl)
                .addConverterFactory(JsonConverterFactory.createDefault())
                .addCallAdapterFactory(ExecutorCallAdapterFactory.create(null, callback))
                .callFactory(new CallFactory())
                .build();
        // CallFactory reads this field each time a call is created, not when Retrofit is built, so
        // assigning it last still takes effect for every request.
        this.requestModifier = requestModifier;
    }

    @SuppressWarnings("unchecked")
    public <T> T create(Class<T> service) {
        return retrofit.create(service);
    }

    /**
     * 构建带拦截器和超时设置的 HTTP 客户端
     */
    private static OkHttpClient buildHttpClient() {
        OkHttpClient.Builder builder = new OkHttpClient.Builder();
        // OkHttp runs application interceptors in the order they were added, so each one sees the
        // request as changed by those before it.
        builder.addInterceptor(new HeaderInterceptor());
        builder.addInterceptor(ParamInterceptor.create());
        builder.addInterceptor(new SignInterceptor());
        builder.addInterceptor(new ErrorInterceptor());
        // Connecting may take up to 10 seconds, and each read or write may wait up to 30 seconds.
        builder.connectTimeout(10, TimeUnit.SECONDS).readTimeout(30, TimeUnit.SECONDS).writeTimeout(30, TimeUnit.SECONDS);

        return builder.build();
    }

    /**
     * 代理的 Call.Factory，先修改请求再交给 httpClient
     */
    private class CallFactory implements Call.Factory {
        @Override
        public Call newCall(Request request) {
            // 添加自定义的修改器
            if (requestModifier != null) {
                Request modifiedRequest = requestModifier.prepareRequest(request);
                // A null result from prepareRequest keeps the original request rather than failing
                // the call.
                if (modifiedRequest != null) {
                    request = modifiedRequest;
                }
            }

            return httpClient.newCall(request);
        }
    }
}
