package com.sina.weibo.sdk.auth.sso;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.sina.weibo.sdk.auth.AuthInfo;
import com.sina.weibo.sdk.auth.WeiboAuthListener;

/**
 * Stand-in for the Weibo SDK's SsoHandler (library not served). There is no Weibo app to hand over
 * to: authorize answers on the main thread with the values a test set through setNextResult, and
 * with onCancel() when none is set.
 */
public class SsoHandler {

    private static Bundle nextResult;

    /**
     * The activity and auth info are dropped here, whereas the real SsoHandler keeps them to start
     * the Weibo app or its web login.
     */
    public SsoHandler(Activity activity, AuthInfo authInfo) {
    }

    /** Test hook: the next authorization completes with these values (uid, access_token, expires_in). */
    public static synchronized void setNextResult(Bundle values) {
        nextResult = values;
    }

    public void authorize(final WeiboAuthListener listener) {
        final Bundle values;
        synchronized (SsoHandler.class) {
            values = nextResult;
            nextResult = null;
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (values == null) {
                    listener.onCancel();
                } else {
                    listener.onComplete(values);
                }
            }
        });
    }

    /** No Weibo screen is ever started, so no activity result belongs to it. */
    public void authorizeCallBack(int requestCode, int resultCode, Intent data) {
    }
}
