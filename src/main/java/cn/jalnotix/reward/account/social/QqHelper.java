/*
 * Wraps one lazily created Tencent SDK instance, built from the application context, for QQ and
 * Qzone sharing, QQ login, re-authorization and profile fetches. Results of the SDK screens come
 * back through onActivityResult or handleResult, which the hosting activity has to forward.
 * restoreSession writes an openid and access token into the shared instance, and fetchUserInfo
 * builds its request from that instance's token, so the session has to be restored before a
 * profile is fetched. When the instance is null, share, onActivityResult and restoreSession only
 * toast; login, reAuth and handleResult also call onError(null), so their listeners must accept a
 * null UiError.
 */
package cn.jalnotix.reward.account.social;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import cn.jalnotix.base.BaseApplication;
import cn.jalnotix.base.util.ToastUtil;

import com.tencent.connect.UserInfo;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;

import java.util.ArrayList;

public class QqHelper {
    private static QqHelper instance;

    /**
     * Created once in the constructor and shared by every request, so a session stored by
     * restoreSession is seen by later calls such as fetchUserInfo.
     */
    private Tencent tencent;

    private QqHelper() {
        tencent = Tencent.createInstance("YOUR_QQ_APP_ID", BaseApplication.getAppContext());
    }

    public static QqHelper getInstance() {
        if (instance == null) {
            instance = new QqHelper();
        }
        return instance;
    }

    public void share(Activity activity,
                      boolean qzone,
                      String title,
                      String description,
                      String targetUrl,
                      String imgUrl,
                      IUiListener listener) {
        final Bundle bundle = new Bundle();
        if (tencent == null) {
            ToastUtil.showToast("QQ sdk初始化失败");
            return;
        }

        // Qzone takes its image URLs as a string list, here holding one element, and req_type as a
        // string; the QQ branch below passes a single image URL string and req_type as an int.
        if (qzone) {
            bundle.putString("req_type", "1");
            bundle.putString("targetUrl", targetUrl);
            bundle.putString("title", title);
            bundle.putString("summary", description);
            ArrayList<String> imgUrls = new ArrayList<>();
            imgUrls.add(imgUrl);
            bundle.putStringArrayList("imageUrl", imgUrls);
            tencent.shareToQzone(activity, bundle, listener);
        } else {
            bundle.putString("title", title);
            bundle.putString("imageUrl", imgUrl);
            bundle.putString("summary", description);
            bundle.putString("targetUrl", targetUrl);
            bundle.putInt("req_type", 1);
            tencent.shareToQQ(activity, bundle, listener);
        }
    }

    public void login(Activity activity, IUiListener listener) {
        if (tencent == null) {
            ToastUtil.showToast("QQ sdk初始化失败");
            listener.onError(null);
            return;
        }

        // Asks for the get_simple_userinfo scope; SocialLoginHelper hands the same listener to
        // handleResult, so the answer is parsed in one place.
        tencent.login(activity, "get_simple_userinfo", listener);
    }

    public void fetchUserInfo(IUiListener listener) {
        // Reads the token currently held by the shared Tencent instance, which restoreSession
        // sets.
        UserInfo userInfo = new UserInfo(BaseApplication.getAppContext(), tencent.getQQToken());
        userInfo.getUserInfo(listener);
    }

    public void reAuth(Activity activity, IUiListener listener) {
        if (tencent == null) {
            ToastUtil.showToast("QQ sdk初始化失败");
            listener.onError(null);
            return;
        }

        // Asks again with the all scope; SocialLoginHelper calls this when a profile request
        // answers with ret 100030.
        tencent.reAuth(activity, "all", listener);
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (tencent == null) {
            ToastUtil.showToast("QQ sdk初始化失败");
            return;
        }

        tencent.onActivityResult(requestCode, resultCode, data);
    }

    public void handleResult(int requestCode, int resultCode, Intent data, IUiListener listener) {
        if (tencent == null) {
            ToastUtil.showToast("QQ sdk初始化失败");
            listener.onError(null);
            return;
        }

        // Uses the static SDK entry that decodes the result data and calls listener, unlike
        // onActivityResult above, which goes through the instance.
        Tencent.onActivityResultData(requestCode, resultCode, data, listener);
    }

    public void restoreSession(String openId, String accessToken, String expires) {
        if (tencent == null) {
            ToastUtil.showToast("QQ sdk初始化失败");
            return;
        }

        // The openid is set first, then the token together with the expires_in value as it came
        // from the login answer.
        tencent.setOpenId(openId);
        tencent.setAccessToken(accessToken, expires);
    }
}
