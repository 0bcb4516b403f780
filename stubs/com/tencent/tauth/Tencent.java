package com.tencent.tauth;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.tencent.connect.auth.QQToken;

import java.util.ArrayDeque;
import java.util.Queue;

/**
 * Stand-in for the QQ SDK's Tencent (library not served). There is no QQ app to hand over to: each
 * login, re-auth, share and user-info call answers its listener on the main thread with the next
 * answer a test queued through queueResult, and with onCancel() when none is queued.
 */
public class Tencent {

    private static final Queue<Object> answers = new ArrayDeque<>();

    private final QQToken token = new QQToken();

    public static Tencent createInstance(String appId, Context context) {
        return new Tencent();
    }

    /** Test hook: the next QQ call completes with this response (e.g. a JSONObject). */
    public static synchronized void queueResult(Object response) {
        answers.add(response);
    }

    /** Answers the listener with the next queued answer, or cancelled; used by the calls below. */
    public static void answer(final IUiListener listener) {
        final Object next;
        synchronized (Tencent.class) {
            // One queue serves every instance and every kind of call, so answers go out in call
            // order whichever call asks. A call with a null listener still uses up an answer. The
            // real SDK answers each call from QQ itself.
            next = answers.poll();
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (listener == null) {
                    return;
                }
                if (next == null) {
                    listener.onCancel();
                } else {
                    listener.onComplete(next);
                }
            }
        });
    }

    public int login(Activity activity, String scope, IUiListener listener) {
        answer(listener);
        return 0;
    }

    public int reAuth(Activity activity, String scope, IUiListener listener) {
        answer(listener);
        return 0;
    }

    public void shareToQQ(Activity activity, Bundle params, IUiListener listener) {
        answer(listener);
    }

    public void shareToQzone(Activity activity, Bundle params, IUiListener listener) {
        answer(listener);
    }

    public QQToken getQQToken() {
        return token;
    }

    /** The open id is read only by QQ's own calls, which answer from the test's queue here. */
    public void setOpenId(String openId) {
    }

    public void setAccessToken(String accessToken, String expiresIn) {
        token.setAccessToken(accessToken, expiresIn);
    }

    /** No QQ screen is ever started, so no activity result belongs to QQ. */
    public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
        return false;
    }

    /** No QQ screen is ever started, so no activity result belongs to QQ. */
    public static boolean onActivityResultData(int requestCode, int resultCode, Intent data, IUiListener listener) {
        return false;
    }
}
