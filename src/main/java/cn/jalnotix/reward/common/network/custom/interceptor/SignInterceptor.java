/*
 * Builds one string from the request's encoded path, optional query and readable body, hashes it,
 * and sends the request on again with the hash attached as a header.
 */
package cn.jalnotix.reward.common.network.custom.interceptor;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okio.Buffer;
import okio.ByteString;

/**
 * Signs each request in a "sign" header: the MD5 (hex) of its path, its query and, for a text or
 * JSON body, the body. Runs last, so it signs what is really sent. File bodies are not read (a
 * second read would report upload progress twice) and are signed by path and query only.
 */
public class SignInterceptor implements Interceptor {

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();
        // Encoded forms are used. For /v1/list?page=2 with no body, the signed text is exactly
        // "/v1/list?page=2".
        StringBuilder content = new StringBuilder(request.url().encodedPath());
        String query = request.url().encodedQuery();
        if (query != null) {
            content.append('?').append(query);
        }
        RequestBody body = request.body();
        // The body text is appended directly after the path or query, with no separator.
        if (body != null && isText(body.contentType())) {
            Buffer buffer = new Buffer();
            body.writeTo(buffer);
            content.append(buffer.readUtf8());
        }
        String sign = ByteString.encodeUtf8(content.toString()).md5().hex();
        return chain.proceed(request.newBuilder().header("sign", sign).build());
    }

    private static boolean isText(MediaType type) {
        if (type == null) {
            // A body with no content type is treated as text and goes into the signature.
            return true;
        }
        String value = type.toString();
        // Substring checks also match types with parameters, such as "application/json;
        // charset=utf-8".
        return value.contains("text/plain") || value.contains("application/json");
    }
}
