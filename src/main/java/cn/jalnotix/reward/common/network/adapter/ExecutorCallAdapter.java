/*
 * Adapts each Retrofit call by wrapping it in an ExecutorCall that carries the executor and the
 * shared callback, then hands that wrapper to a delegate adapter. The delegate's result is
 * therefore built on a call that also reports errors to the shared callback.
 */
package cn.jalnotix.reward.common.network.adapter;

import cn.jalnotix.reward.common.network.ResponseCallback;

import java.lang.reflect.Type;
import java.util.concurrent.Executor;

import retrofit2.Call;
import retrofit2.CallAdapter;

public class ExecutorCallAdapter<R> implements CallAdapter<R, Object> {

    private final CallAdapter<?,?> delegate;
    private final Executor callbackExecutor;
    private final ResponseCallback callback;

    public ExecutorCallAdapter(CallAdapter<?, ?> delegate, Executor callbackExecutor, ResponseCallback callback){
        this.delegate = delegate;
        this.callbackExecutor = callbackExecutor;
        this.callback = callback;
    }

    @Override
    public Type responseType() {

        // The body type is whatever the delegate adapter parses responses into.
        return delegate.responseType();
    }

    @Override
    public Object adapt(Call<R> call) {
        // raw type so it can be handed to the delegate whose call type is unknown
        ExecutorCall executorCall = new ExecutorCall<>(call,callbackExecutor,callback);
        return delegate.adapt(executorCall);
    }
}
