/*
 * Holds one parameter map in a singleton and merges it into the query of bodiless requests. sync
 * builds the map, either inline or by posting itself to a background executor. intercept calls
 * sync inline first, so a map exists even if no earlier sync ran, and then adds every key the url
 * lacks plus a fresh timestamp.
 */
package cn.jalnotix.reward.common.network.custom.interceptor;

import android.os.Build;

import cn.jalnotix.base.BaseApplication;
import cn.jalnotix.reward.api.ApiConfig;
import cn.jalnotix.reward.app.AppController;
import cn.jalnotix.reward.common.manager.AppProvider;

import java.io.IOException;
import java.util.LinkedHashMap;
import java.util.Map;

import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Adds the common device parameters to the query of requests without a body (GET); bodies get
 * them from CommonHeaderInterceptor. The values that rarely change (app version, OS, model,
 * device id, network type, channel) are kept and rebuilt by sync(); the time is taken per request.
 * Parameters a request already carries are left as they are.
 */
public class ParamInterceptor implements Interceptor {

    private static final ParamInterceptor INSTANCE = new ParamInterceptor();

    /**
     * Always replaced whole and never edited in place. It is volatile, so a map built on the
     * background thread is seen complete by request threads; each request reads it once and never
     * sees it reset to null.
     */
    private volatile Map<String, String> params;

    private ParamInterceptor() {
    }

    public static ParamInterceptor getInstance() {
        return INSTANCE;
    }

    /**
     * The interceptor the HTTP clients install; it is the shared instance that sync() updates.
     */
    public static ParamInterceptor create() {
        return INSTANCE;
    }

    /**
     * Rebuilds the kept parameters: on a background thread when async, and only if none are kept
     * yet unless force.
     */
    public void sync(boolean async, final boolean force) {
        if (async) {
            AppProvider.getExecutor().getBackgroundExecutor().execute(new Runnable() {
                @Override
                public void run() {
                    // Runs the synchronous branch on the executor thread, so force still applies
                    // there.
                    sync(false, force);
                }
            });
            return;
        }
        // Without force an existing map is kept, so a changed network type only shows up after a
        // forced sync.
        if (!force && params != null) {
            return;
        }
        // Insertion order is kept, so the parameters are appended to the query in the order below.
        Map<String, String> map = new LinkedHashMap<>();
        // h_av and h_dt are constants, unlike the device values read below.
        map.put("h_av", "1.0.0");
        map.put("h_dt", "0");
        map.put("h_os", String.valueOf(Build.VERSION.SDK_INT));
        map.put("h_model", String.valueOf(Build.MODEL));
        map.put("h_did", String.valueOf(AppController.instance().deviceID()));
        map.put("h_nt", String.valueOf(ApiConfig.networkType(BaseApplication.getAppContext())));
        map.put("h_ch", String.valueOf(AppController.instance().packageChannel()));
        params = map;
    }

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();
        // Checked before sync, so a request with a body never causes the map to be built.
        if (request.body() != null) {
            return chain.proceed(request);
        }
        // Synchronous and without force: the map is built on the request thread only when none
        // exists yet.
        sync(false, false);
        HttpUrl url = request.url();
        HttpUrl.Builder builder = url.newBuilder();
        for (Map.Entry<String, String> entry : params.entrySet()) {
            // A key already in the query wins; for example, a url carrying h_ch=x keeps x and gets
            // no second h_ch.
            if (url.queryParameter(entry.getKey()) == null) {
                builder.addQueryParameter(entry.getKey(), entry.getValue());
            }
        }
        if (url.queryParameter("h_ts") == null) {
            // Taken per request in milliseconds, unless the caller supplied its own h_ts.
            builder.addQueryParameter("h_ts", String.valueOf(System.currentTimeMillis()));
        }
        return chain.proceed(request.newBuilder().url(builder.build()).build());
    }
}
