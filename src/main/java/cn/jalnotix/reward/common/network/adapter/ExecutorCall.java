/*
 * Wraps a Retrofit call so that failures and non-2xx responses are also reported to a shared
 * ResponseCallback, while the wrapped call's own result still reaches the caller unchanged. The
 * shared callback is run through the given executor. Both execute and enqueue go through
 * notifyFailure and notifyResponse. The status, cancel and request methods pass straight through
 * to the delegate.
 */
package cn.jalnotix.reward.common.network.adapter;

import cn.jalnotix.reward.common.network.ResponseCallback;

import java.io.IOException;
import java.util.concurrent.Executor;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ExecutorCall<T> implements Call<T> {

    private final Call<T> delegate;
    private final Executor callbackExecutor;
    /**
     * May be null, in which case both notify methods do nothing.
     */
    private final ResponseCallback callback;

    public ExecutorCall(Call<T> delegate,Executor callbackExecutor,ResponseCallback callback){
        this.delegate = delegate;
        this.callbackExecutor = callbackExecutor;
        this.callback = callback;
    }

    private void notifyFailure(final Throwable t){
        if (callback != null){
            callbackExecutor.execute(new Runnable() {
                @Override
                public void run() {
                    callback.onError(t);
                }
            });
        }
    }

    /**
     * Only non-successful responses are passed here, and the callback gets the raw OkHttp
     * response, so a 404, for example, reaches onSuccess with its status code intact.
     */
    private void notifyResponse(final Response response){
        if (callback != null){
            callbackExecutor.execute(new Runnable() {
                @Override
                public void run() {
                    callback.onSuccess(response.raw());
                }
            });
        }
    }

    @Override
    public Response<T> execute() throws IOException {
        try {
            Response<T> response = delegate.execute();
            // A successful response goes only to the caller. A status outside 200–299 is also
            // reported to the shared callback before the response is returned.
            if (!response.isSuccessful()) {
                notifyResponse(response);
            }
            return response;
        }catch (Throwable t){
            // The error is reported and then rethrown, so the caller still sees the original
            // exception.
            notifyFailure(t);
            throw t;
        }
    }

    @Override
    public void enqueue(final Callback<T> responseCallback) {
        delegate.enqueue(new Callback<T>() {
            @Override
            public void onResponse(Call<T> call, Response<T> response) {
                // The caller's callback runs first, on the delegate's thread. The shared callback
                // is queued on the executor afterwards.
                if (responseCallback != null) responseCallback.onResponse(call,response);
                if (!response.isSuccessful()){
                    notifyResponse(response);
                }
            }

            @Override
            public void onFailure(Call<T> call, Throwable t) {
                if (responseCallback != null) responseCallback.onFailure(call,t);
                notifyFailure(t);
            }
        });
    }

    @Override
    public boolean isExecuted() {
        return delegate.isExecuted();
    }

    @Override
    public void cancel() {
        delegate.cancel();
    }

    @Override
    public boolean isCanceled() {
        return delegate.isCanceled();
    }

    @Override
    public Call<T> clone() {
        // The copy keeps the same executor and callback, so it reports the same way as the
        // original.
        return new ExecutorCall<>(delegate.clone(),callbackExecutor,callback);
    }

    @Override
    public okhttp3.Request request() {
        return delegate.request();
    }
}
