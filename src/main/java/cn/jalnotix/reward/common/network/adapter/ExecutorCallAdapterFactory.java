/*
 * Call adapter factory that asks an RxJava adapter factory for each service method's adapter. When
 * one exists, it wraps it in an ExecutorCallAdapter using Retrofit's callback executor and the
 * shared ResponseCallback. The scheduler passed to create decides how the RxJava factory is built.
 */
package cn.jalnotix.reward.common.network.adapter;

import cn.jalnotix.reward.common.network.ResponseCallback;

import java.lang.annotation.Annotation;
import java.lang.reflect.Type;
import java.util.concurrent.Executor;

import retrofit2.CallAdapter;
import retrofit2.Retrofit;
import retrofit2.adapter.rxjava.RxJavaCallAdapterFactory;

import rx.Scheduler;

public class ExecutorCallAdapterFactory extends CallAdapter.Factory {

    private final RxJavaCallAdapterFactory rxAdapterFactory;
    /**
     * Handed unchanged to every adapter this factory builds.
     */
    private final ResponseCallback callback;

    public static ExecutorCallAdapterFactory create(Scheduler scheduler, ResponseCallback callback){
        return new ExecutorCallAdapterFactory(scheduler,callback);
    }

    /**
     * @param schedulerThread when null, the RxJava call adapter factory is created without a scheduler
     */
    private ExecutorCallAdapterFactory(Scheduler schedulerThread, ResponseCallback callback) {
        if (schedulerThread == null){
            rxAdapterFactory = RxJavaCallAdapterFactory.create();
        }else{
            // With a scheduler given, the RxJava adapter subscribes the underlying calls on that
            // scheduler.
            rxAdapterFactory = RxJavaCallAdapterFactory.createWithScheduler(schedulerThread);
        }
        this.callback = callback;
    }

    @Override
    public CallAdapter<?,?> get(Type returnType, Annotation[] annotations, Retrofit retrofit) {
        CallAdapter<?,?> delegate = rxAdapterFactory.get(returnType,annotations,retrofit);
        // A return type the RxJava adapter does not take is left to Retrofit's next factory.
        if (delegate == null) {
            return null;
        }
        // The executor is read from the Retrofit instance asking for the adapter. The shared
        // callback therefore runs on whatever callback executor that instance was built with.
        final Executor callbackExecutor = retrofit.callbackExecutor();
        return new ExecutorCallAdapter(delegate,callbackExecutor,callback);
    }
}
