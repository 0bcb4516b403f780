package com.tencent.connect;

import android.content.Context;

import com.tencent.connect.auth.QQToken;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;

/**
 * Stand-in for the QQ SDK's UserInfo (library not served): the signed-in user's profile request.
 * It answers like every QQ stand-in call: the next answer a test queued on Tencent, else cancelled.
 */
public class UserInfo {

    public UserInfo(Context context, QQToken token) {
    }

    /**
     * The token from the constructor is dropped, so the answer never depends on a session, unlike
     * the real profile request.
     */
    public void getUserInfo(IUiListener listener) {
        Tencent.answer(listener);
    }
}
