/*
 * Times each network exchange and logs one line per request through RequestMetrics: start before
 * proceeding, response time on arrival, end time when the outcome is recorded. An IOException is
 * logged and then rethrown, so callers still see it.
 */
package cn.jalnotix.reward.common.network;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

import okio.BufferedSource;

public class NetworkLogInterceptor implements Interceptor {

    @Override
    public Response intercept(Chain chain) throws IOException{
        Request oldRequest = chain.request();
        RequestMetrics requestMetrics = RequestMetrics.create(oldRequest.url().toString(), oldRequest.method());
        requestMetrics.markStart();

        Response response;
        try {
            response = chain.proceed(oldRequest);
        } catch (IOException e) {
            requestMetrics.setError(-1, String.valueOf(e));
            requestMetrics.log();
            throw e;
        }

        requestMetrics.markResponseReceived();

        ResponseBody responseBody = response.body();
        if (responseBody != null) {
            BufferedSource source = responseBody.source();
            // Buffers the whole body to learn its size; the bytes stay in the source, so the
            // caller can still read them, but large bodies sit fully in memory.
            source.request(Long.MAX_VALUE);
            long contentLength = source.buffer().size();

            String message = response.message();
            int code = response.code();
            if (response.isSuccessful()) {
                requestMetrics.setContentType(responseBody.contentType())
                        .setContentLength(contentLength);
            } else {
                requestMetrics.setError(code, message);
            }
        } else {
            // -2 marks a missing body, apart from the -1 used for an I/O failure.
            requestMetrics.setError(-2, "No ResponseBody");
        }

        requestMetrics.log();
        return response;
    }
}
