/*
 * Rewrites each outgoing request before it is sent. A POST body that is plain text, JSON or
 * untyped is parsed as a JSON object, merged with ApiConfig's common parameters and re-posted as
 * text. Every request also gets mid and token headers from the account layer.
 */
package cn.jalnotix.reward.common.network.custom;

import android.text.TextUtils;

import cn.jalnotix.reward.account.AccountManager;
import cn.jalnotix.reward.api.ApiConfig;
import cn.jalnotix.reward.common.manager.AppProvider;
import cn.jalnotix.reward.common.network.RequestModifier;

import java.io.IOException;
import java.net.URI;

import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.RequestBody;

import org.json.JSONException;
import org.json.JSONObject;

public class CommonHeaderInterceptor implements RequestModifier{

    @Override
    public Request prepareRequest(Request request) {
        Request.Builder requestBuilder = request.newBuilder();
        URI uri = request.url().uri();
        String host = uri.getHost();
        String path = uri.getPath();

        // 处理 post  方法
        if (request.method().equalsIgnoreCase("post")){
            RequestBody body = request.body();
            MediaType mediaType = body.contentType();
            if (mediaType == null
                    ||mediaType.toString().contains("text/plain")
                    ||mediaType.toString().contains("application/json")){
                okio.Buffer buffer = new okio.Buffer();
                try {
                    body.writeTo(buffer);
                } catch (IOException e) {e.printStackTrace();}
                String old = buffer.readUtf8();
                try {
                    JSONObject object;
                    // An empty body becomes an empty object, so a POST with no fields ends up
                    // carrying only the common parameters.
                    if (TextUtils.isEmpty(old)){
                        object = new JSONObject();
                    }else{
                        // If the text is not valid JSON, the exception is printed, the original
                        // body and headers stay as they were, and no Request-Type header is added.
                        // The mid and token headers are still added below.
                        object = new JSONObject(old);
                    }
                    ApiConfig.addCommonParams(object);
                    // The merged object replaces the old body as UTF-8 text/plain, and the
                    // Request-Type header marks it as JSON for the server.
                    requestBuilder.post(RequestBody.create(MediaType.parse("text/plain; charset=utf-8"), object.toString()));
                    requestBuilder.addHeader("Request-Type", "text/json");
                } catch (JSONException e) {e.printStackTrace();}
            }
        }
        // Concatenating with an empty string turns the member id into header text.
        requestBuilder.addHeader("mid", "" + AppProvider.getAccountManager().getMemberId());
        //token
        requestBuilder.addHeader("token", AccountManager.getInstance().getToken() == null ? "" : AccountManager.getInstance().getToken());

        return requestBuilder.build();
    }
}
