/*
 * Lets the rest of the chain run first, then, for a failed status only, reads a copy of the body
 * to choose between throwing and returning the reply as it is.
 */
package cn.jalnotix.reward.common.network.custom.interceptor;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;

import cn.jalnotix.reward.common.network.custom.exception.ClientErrorException;
import okhttp3.Interceptor;
import okhttp3.Response;

/**
 * Turns the server's error reply (an unsuccessful status with {"ret": code, "msg": text}) into a
 * ClientErrorException, so callers show the server's message and TokenExpiryCallback sees the
 * code. Other replies pass unchanged.
 */
public class ErrorInterceptor implements Interceptor {

    @Override
    public Response intercept(Chain chain) throws IOException {
        Response response = chain.proceed(chain.request());
        if (response.isSuccessful()) {
            return response;
        }
        // peekBody copies at most 64 KiB without consuming the body, so a reply handed on can
        // still be read in full.
        String body = response.peekBody(64 * 1024).string();
        try {
            JSONObject json = new JSONObject(body);
            // A JSON body without "ret" also passes on unchanged.
            if (json.has("ret")) {
                // Closed here because no caller ever receives this response to close it.
                response.close();
                throw new ClientErrorException(json.getInt("ret"), json.optString("msg"), json);
            }
        } catch (JSONException notJson) {
            // not an error reply of the server: handed on as it is
        }
        return response;
    }
}
