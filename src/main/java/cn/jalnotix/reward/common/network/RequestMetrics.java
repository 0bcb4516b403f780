/*
 * Gathers timings and the outcome of one request and formats them into a log line. Callers mark
 * the start, then call setError or setContentLength, each of which also stamps the end time; log
 * prints end minus start as the cost.
 */
package cn.jalnotix.reward.common.network;

import android.os.SystemClock;

import com.izuiyou.common.log.Logger;

import okhttp3.MediaType;

public class RequestMetrics {
    private String url;
    private String method;
    private String errorMessage;
    private MediaType contentType;

    /**
     * MIN_VALUE means no error was recorded; log uses it to pick the error or success branch.
     */
    private int responseCode = Integer.MIN_VALUE;
    /**
     * Times come from elapsedRealtime, which keeps counting through deep sleep and ignores
     * wall-clock changes.
     */
    private long startTime = -1L;
    private long responseTime = -1L;
    private long endTime = -1L;

    private long contentLength = 0L;

    private RequestMetrics() {
    }

    public static RequestMetrics create(String url, String method) {
        RequestMetrics requestMetrics = new RequestMetrics();
        requestMetrics.url = url;
        // String.valueOf turns a null method into "NULL" after upper-casing.
        requestMetrics.method = String.valueOf(method).toUpperCase();
        return requestMetrics;
    }

    public RequestMetrics markStart() {
        startTime = SystemClock.elapsedRealtime();
        return this;
    }

    public RequestMetrics markResponseReceived() {
        responseTime = SystemClock.elapsedRealtime();
        return this;
    }

    /**
     * On success this is the only place the end time is stamped.
     */
    public RequestMetrics setContentLength(long contentLength) {
        this.contentLength = contentLength;
        endTime = SystemClock.elapsedRealtime();
        return this;
    }

    public RequestMetrics setError(int code, String error) {
        responseCode = code;
        errorMessage = error;
        endTime = SystemClock.elapsedRealtime();
        return this;
    }

    public RequestMetrics setContentType(MediaType contentType) {
        this.contentType = contentType;
        return this;
    }

    public void log() {
        StringBuilder sb = new StringBuilder();
        sb.append("Host:")
                .append(url)
                .append("  Method:")
                .append(method)
                .append(" Cost:")
                .append(endTime - startTime)
                .append(" ").append("ms");

        // An error outranks content; a success with zero length logs only host, method and cost.
        if (responseCode > Integer.MIN_VALUE) {
            sb.append(" Response:")
                    .append(responseCode)
                    .append(" Error:")
                    .append(errorMessage);
        } else if (contentLength > 0L) {
            sb.append(" Response:OK Content-Length:")
                    .append(contentLength)
                    .append(" Content-Type:")
                    .append(contentType);
        }

        Logger.log("Network", sb);
    }
}
