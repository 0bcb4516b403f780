/*
 * ApiManager passes this to its call adapter to learn of each response or failure.
 */
package cn.jalnotix.reward.common.network;

import okhttp3.Response;

public interface ResponseCallback {
    void onSuccess(Response response);
    void onError(Throwable e);
}
