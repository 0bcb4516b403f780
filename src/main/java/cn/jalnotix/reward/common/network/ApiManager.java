/*
 * Builds one shared Retrofit and OkHttp stack for the app's HTTP APIs. init creates the singleton
 * with a client whose application interceptors add headers, parameters, a signature and error
 * handling in that order, plus a network log interceptor, custom SSL and timeouts. Every request
 * Retrofit makes passes through CallFactory, which lets the given RequestModifier rewrite it
 * before the shared client runs it. createService returns a proxy that looks up the singleton on
 * each call and moves Observable results onto the io scheduler.
 */
package cn.jalnotix.reward.common.network;

import cn.jalnotix.reward.common.network.adapter.ExecutorCallAdapterFactory;
import cn.jalnotix.reward.common.network.converter.JsonConverterFactory;

import cn.jalnotix.reward.common.network.custom.interceptor.HeaderInterceptor;
import cn.jalnotix.reward.common.network.custom.interceptor.ParamInterceptor;
import cn.jalnotix.reward.common.network.custom.interceptor.SignInterceptor;
import cn.jalnotix.reward.common.network.custom.interceptor.ErrorInterceptor;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.security.GeneralSecurityException;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.OkHttpClient;
import okhttp3.Request;

import retrofit2.Retrofit;

import rx.Observable;
import rx.schedulers.Schedulers;

public class ApiManager {

    /**
     * volatile so a thread calling getInstance sees the instance set by init; calling init again
     * replaces it.
     */
    private static volatile ApiManager instance = null;

    private final OkHttpClient client;
    private final Retrofit retrofit;
    private final RequestModifier requestModifier;

    private ApiManager(String baseUrl, OkHttpClient client,
                       RequestModifier requestModifier, ResponseCallback callback) {
        this.client = client;
        // The call adapter gets the io scheduler and the response callback, and the JSON converter
        // handles bodies.
        this.retrofit = new Retrofit.Builder()
                .baseUrl(baseUrl)
                .addConverterFactory(JsonConverterFactory.createDefault())
                .addCallAdapterFactory(ExecutorCallAdapterFactory.create(Schedulers.io(), callback))
                .callFactory(new CallFactory())
                .build();
        this.requestModifier = requestModifier;
    }

    public static void init(String baseUrl, RequestModifier requestModifier,
                            ResponseCallback callback) {
        instance = new ApiManager(baseUrl, buildClient(), requestModifier, callback);
    }

    /**
     * Null until init has run.
     */
    public static ApiManager getInstance() {
        return instance;
    }

    public <T> T create(Class<T> service) {
        // Each call asks Retrofit for a new service implementation.
        return retrofit.create(service);
    }

    public static OkHttpClient buildClient() {
        OkHttpClient.Builder builder = new OkHttpClient.Builder();

        // Application interceptors run in the order added, so the signature step sees the request
        // as changed by the header and parameter steps.
        builder.addInterceptor(new HeaderInterceptor());
        builder.addInterceptor(ParamInterceptor.create());
        builder.addInterceptor(new SignInterceptor());
        builder.addInterceptor(new ErrorInterceptor());
        // A network interceptor runs once per network exchange, redirects included, so it times
        // the actual traffic.
        builder.addNetworkInterceptor(new NetworkLogInterceptor());

        SslConfig sslConfig = new SslConfig();
        try {
            // If this throws, the error is only printed and the client keeps OkHttp's default TLS
            // setup.
            builder.sslSocketFactory(sslConfig, SslConfig.createTrustManager());
        } catch (GeneralSecurityException e) {
            e.printStackTrace();
        }

        builder.connectTimeout(10L, TimeUnit.SECONDS).readTimeout(15L, TimeUnit.SECONDS)
                .writeTimeout(15L, TimeUnit.SECONDS);

        return builder.build();
    }

    /**
     * Every call looks up the current instance and builds a new Retrofit service, so it throws
     * NullPointerException before init. Only Observable and retrofit2.Call return types are passed
     * through; other types and a ClassCastException give null.
     */
    public static <I> I createService(final Class<I> serviceClass) {
        return (I) Proxy.newProxyInstance(serviceClass.getClassLoader(),
                new Class[]{serviceClass}, new InvocationHandler() {
                    @Override
                    public Object invoke(Object proxy, Method method, Object[] args)
                            throws Throwable {
                        Object service = ApiManager.getInstance().create(serviceClass);
                        if (service != null) {
                            try {
                                // Only an exact Observable return type matches; a subclass falls
                                // through to null.
                                if (method.getReturnType() == Observable.class) {
                                    Observable observable = (Observable) method.invoke(service, args);
                                    if (observable != null) {
                                        // subscribeOn moves the request off the subscriber's
                                        // thread onto io.
                                        return observable.subscribeOn(Schedulers.io());
                                    }
                                } else if (method.getReturnType() == retrofit2.Call.class) {
                                    // A Call is returned as is; the caller decides when to run it.
                                    return method.invoke(service, args);
                                }
                            } catch (ClassCastException e) {
                                e.printStackTrace();
                            }
                        }
                        return null;
                    }
                });
    }

    private class CallFactory implements Call.Factory {

        @Override
        public Call newCall(Request request) {
            // A null modifier or a null result keeps the original request.
            if (requestModifier != null) {
                Request req = requestModifier.prepareRequest(request);
                if (req != null) {
                    request = req;
                }
            }
            // The one shared client runs the call, so its interceptors, timeouts and pool apply to
            // all calls.
            return client.newCall(request);
        }
    }
}
