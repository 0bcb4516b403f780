package com.sina.weibo.sdk.api.share;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.sina.weibo.sdk.auth.AuthInfo;
import com.sina.weibo.sdk.auth.WeiboAuthListener;

/**
 * Stand-in for the Weibo SDK's WeiboShareSDK (library not served). There is no Weibo app to hand
 * over to: a share answers on the main thread with the values a test set through setNextResult,
 * and with onCancel() when none is set.
 */
public final class WeiboShareSDK {

    private static Bundle nextResult;

    private WeiboShareSDK() {
    }

    /** Test hook: the next share completes with these values (uid, access_token, expires_in). */
    public static synchronized void setNextResult(Bundle values) {
        nextResult = values;
    }

    public static IWeiboShareAPI createWeiboAPI(Context context, String appKey) {
        return new IWeiboShareAPI() {
            private boolean registered;

            @Override
            public boolean registerApp() {
                registered = true;
                return true;
            }

            @Override
            public boolean sendRequest(Activity activity, BaseRequest request, AuthInfo authInfo, String token,
                                       final WeiboAuthListener listener) {
                // The activity, request, message, auth info and token are never read. Whatever was
                // posted, the only answer is the stored bundle or a cancel, whereas the real SDK
                // hands the post to the Weibo app.
                if (!registered) {
                    return false;
                }
                final Bundle values;
                synchronized (WeiboShareSDK.class) {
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
                return true;
            }
        };
    }
}
