/*
 * Runs third-party login for WeChat (type 1), Weibo (3) and QQ (5) and turns each platform's
 * answer into an account login on the server. start stores the activity, progress controller and
 * callback, then opens the platform's auth screen. Answers come back through the Weibo and QQ
 * listeners, which need onActivityResult forwarded, and through onWechatResp for WeChat. The
 * platform identity is then turned into a WeChat token or a QQ profile and sent to
 * AccountApi.openLogin. A reply with a positive mid is saved as the session and reported through
 * LoginCallback; after clear(), no callback fires.
 */
package cn.jalnotix.reward.account.social;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import cn.jalnotix.base.utils.HashUtils;
import cn.jalnotix.reward.account.AccountConfig;
import cn.jalnotix.reward.account.AccountManager;
import cn.jalnotix.reward.api.account.AccountApi;
import cn.jalnotix.reward.api.thirdparty.WXTokenApi;
import cn.jalnotix.reward.app.AppController;
import cn.jalnotix.reward.common.manager.AppProvider;

import com.sina.weibo.sdk.auth.Oauth2AccessToken;
import com.sina.weibo.sdk.auth.WeiboAuthListener;
import com.sina.weibo.sdk.exception.WeiboException;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.UiError;

import org.json.JSONException;
import org.json.JSONObject;

import rx.Subscriber;

/**
 * 说明:
 *      第三方登录帮助类: 微信、微博、QQ.
 */
public class SocialLoginHelper {
    private static final String logTag = SocialLoginHelper.class.getSimpleName();

    /**
     * Set by start and used by the QQ flows. After clear(), QQ login and re-auth no longer open.
     */
    private Activity activity;
    /**
     * Type of the last start call. onActivityResult routes results by it, so a result that arrives
     * after a different start goes to the newer flow.
     */
    private int loginType;
    /**
     * Null before start and after clear(). Every report checks it for null first, so results that
     * arrive then are dropped.
     */
    private LoginCallback callback;
    /**
     * Dismissed and nulled by dismissProgress when a platform answer is accepted, so it is
     * dismissed at most once per start.
     */
    private ProgressController progressController;
    private boolean pending = false;
    private boolean qqLoginPending = false;
    /**
     * Shared by login, handleResult and the re-auth path, so a re-auth answer is parsed exactly
     * like the first login answer.
     */
    private IUiListener qqLoginListener = new IUiListener() {
        @Override
        public void onComplete(Object o) {
            if (o instanceof JSONObject) {
                JSONObject obj = (JSONObject) o;
                // Missing keys give empty strings from optString, which the checks below treat as
                // failure.
                String openId = obj.optString("openid");
                String accessToken = obj.optString("access_token");
                String expires = obj.optString("expires_in");
                if (!TextUtils.isEmpty(openId) && !TextUtils.isEmpty(accessToken)) {
                    // Stored in the shared SDK instance because fetchUserInfo builds its request
                    // from the token held there.
                    QqHelper.getInstance().restoreSession(openId, accessToken, expires);
                }
                if (!TextUtils.isEmpty(openId) && !TextUtils.isEmpty(accessToken)) {
                    fetchQqUserInfo(openId, accessToken);
                } else {
                    notifyResult(5, false, 0, "解析unionid失败");
                }
            } else {
                notifyResult(5, false, 0, "QQ返回数据格式错误");
            }
        }

        @Override
        public void onError(UiError uiError) {
            notifyResult(5, false, 0, "授权失败");
        }

        @Override
        public void onCancel() {
            // A cancel is a failure with a null message, unlike the error branch above, which
            // carries text.
            notifyResult(5, false, 0, null);
        }
    };
    private WXTokenApi thirdPartyApi = new WXTokenApi();  // 微信第三方接口.
    private AccountApi accountApi = new AccountApi();  // 登陆接口.

    /**
     * Does not stop SDK screens or requests already in flight; their later answers find a null
     * callback and report nothing.
     */
    public void clear() {
        // 清除所有持有的引用.
        progressController = null;
        callback = null;
        activity = null;
    }

    public void start(Activity activity,
                      int loginType,
                      ProgressController progressController,
                      LoginCallback callback) {
        this.activity = activity;
        this.loginType = loginType;
        this.progressController = progressController;
        this.callback = callback;
        // Each case starts an asynchronous flow and returns at once. Any other type does nothing,
        // and no result is reported.
        switch (loginType) {
            case 1:
                WeChatHelper.getInstance().sendAuthRequest();
                break;
            case 3:
                startWeiboLogin();
                break;
            case 5:
                startQqLogin();
                break;
            default:
                break;
        }
    }

    private void startQqLogin() {
        // With no live activity, the QQ screen is not opened and no result is reported.
        if (activity != null && !activity.isFinishing()) {
            QqHelper.getInstance().login(activity, qqLoginListener);
        }
    }

    /**
     * Asks the QQ SDK for the profile using the token stored by restoreSession. A ret of 0 goes on
     * to the server login, 100030 triggers re-authorization, and any other ret reports the
     * response's msg, or a fixed text if it has none.
     */
    private void fetchQqUserInfo(final String openId, final String accessToken) {
        qqLoginPending = false;
        QqHelper.getInstance().fetchUserInfo(new IUiListener() {

            @Override
            public void onComplete(Object o) {
                if (o != null && (o instanceof JSONObject)) {
                    // The progress is dismissed for any JSON answer before ret is checked, so the
                    // re-auth and error branches also run without it.
                    dismissProgress();
                    // A missing ret reads as -1 and so falls to the error branch.
                    int ret = ((JSONObject) o).optInt("ret", -1);
                    if (ret == 0) {
                        String nickname = ((JSONObject) o).optString("nickname", "");
                        loginWithQqProfile(openId, accessToken, (JSONObject) o);
                    } else if (ret == 100030) {
                        // 授权范围不足, 需要重新授权.
                        Runnable runnable = new Runnable() {
                            @Override
                            public void run() {
                                // The reAuth result is a new login answer (openid and
                                // access_token), handled as the first one, so the profile is
                                // fetched again with the new token. Errors and cancels during
                                // re-auth report nothing.
                                QqHelper.getInstance().reAuth(activity, new IUiListener() {
                                    @Override
                                    public void onComplete(Object o) {
                                        qqLoginListener.onComplete(o);
                                    }

                                    @Override
                                    public void onError(UiError uiError) {

                                    }

                                    @Override
                                    public void onCancel() {

                                    }
                                });
                            }
                        };
                        // Re-auth runs on the UI thread only while the activity is alive;
                        // otherwise the flow ends without a result.
                        if (activity != null && !activity.isFinishing()) {
                            activity.runOnUiThread(runnable);
                        }
                    } else {
                        String msg = ((JSONObject) o).optString("msg", "QQ用户数据请求失败");
                        notifyResult(5, false, 0, msg);
                    }
                } else {
                    notifyResult(5, false, 0, "获取QQ详细信息返回格式失败!");
                }
            }

            @Override
            public void onError(UiError uiError) {
                // The SDK error code is appended to the message.
                notifyResult(5, false, 0, "获取QQ用户详细信息失败: " + uiError.errorCode);
            }

            @Override
            public void onCancel() {
                notifyResult(5, false, 0, "获取QQ用户详细信息失败!");
            }
        });
    }

    /**
     * Uses the Weibo uid as the identity and the parsed token for loginWithThirdParty. An answer
     * whose token is missing or not session-valid fails.
     */
    private void startWeiboLogin() {
        WeiboShare.getInstance().login(activity, new WeiboAuthListener() {
            @Override
            public void onComplete(Bundle values) {
                Oauth2AccessToken token = Oauth2AccessToken.parseAccessToken(values);
                if (token != null && token.isSessionValid()) {
                    // The progress is dismissed only when the token is usable; the failure
                    // branches leave it to the caller.
                    dismissProgress();
                    loginWithThirdParty(3, token.getUid(), token.getToken());
                } else {
                    notifyResult(3, false, 0, "解析unionid失败");
                }
            }

            @Override
            public void onWeiboException(WeiboException e) {
                notifyResult(3, false, 0, "授权失败");
            }

            @Override
            public void onCancel() {
                notifyResult(3, false, 0, null);
            }
        });
    }

    /**
     * This must be forwarded from the WeChat callback entry point. Only ERR_USER_CANCEL reports a
     * null message; every other non-OK code, and an OK whose state is not that of the last auth
     * request, reports "授权失败".
     */
    public void onWechatResp(SendAuth.Resp resp) {
        switch (resp.errCode) {
            case BaseResp.ErrCode.ERR_USER_CANCEL: // 用户取消.
                notifyResult(1, false, 0, null);
                break;
            case BaseResp.ErrCode.ERR_OK: // 用户同意.
                if (WeChatHelper.getInstance().isAuthState(resp.state)) {
                    requestWechatToken(resp.code);
                } else {
                    notifyResult(1, false, 0, "授权失败");
                }
                break;
            default:
                notifyResult(1, false, 0, "授权失败");
                break;
        }
    }

    /**
     * Exchanges the auth code from onWechatResp for an openid and access token through WXTokenApi,
     * on an IO thread with results on the main thread, then logs in as type 1. The progress is
     * dismissed before the request starts.
     */
    private void requestWechatToken(String code) {
        dismissProgress();
        thirdPartyApi.getAccessToken(code)
                .subscribeOn(rx.schedulers.Schedulers.io())
                .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new Subscriber() {
                    @Override
                    public void onCompleted() { }

                    @Override
                    public void onError(Throwable e) {
                        e.printStackTrace();
                        Log.e(logTag, "error");
                        notifyResult(1, false, 0, "获取授权信息失败，" + (e != null ? e.getMessage() : null));
                    }

                    @Override
                    public void onNext(Object o) {
                        // The reply is cast to String, so the token API has to emit the raw JSON
                        // body.
                        parseTokenResponse((String) o);
                    }

                    public void parseTokenResponse(String s){
                        Log.i(logTag, "get result");
                        String uid = null;
                        String accessToken = null;
                        // A body that is not JSON leaves uid null and ends in the "解析授权信息失败"
                        // failure below. For example, {"openid":"o1","access_token":"t1"} instead
                        // leads to loginWithThirdParty(1, "o1", "t1").
                        try {
                            JSONObject obj = new JSONObject(s);
                            uid = obj.optString("openid");
                            accessToken = obj.optString("access_token");
                        } catch (Exception e) {
                        }
                        Log.i(logTag, "uid: " + uid);
                        if (!TextUtils.isEmpty(uid) && !TextUtils.isEmpty(accessToken)) {
                            loginWithThirdParty(1, uid, accessToken);
                        } else {
                            notifyResult(1, false, 0, "解析授权信息失败");
                        }
                    }
                });
    }

    /**
     * Sends the QQ openid, the app id, the profile JSON encrypted by encryptData and the access
     * token to openLogin as type 5. The request is made only while a callback is set.
     */
    private void loginWithQqProfile(final String openId, final String accessToken, JSONObject profile) {
        if (callback != null) {
            String encrypted = encryptData(profile.toString());
            accountApi.openLogin(AccountManager.getInstance().getMid(), 5, openId, "YOUR_QQ_APP_ID", encrypted, accessToken)
                    .subscribeOn(rx.schedulers.Schedulers.io())
                    .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                    .subscribe(new Subscriber() {
                        @Override
                        public void onCompleted() { }

                        @Override
                        public void onError(Throwable e) {
                            notifyResult(5, false, 0, "登陆失败");
                        }

                        @Override
                        public void onNext(Object o) {
                            parseLoginResponse((String) o);
                        }

                        public void parseLoginResponse(String response){
                            JSONObject jsonObject = null;
                            // A reply that is not JSON is only printed, and the flow ends without
                            // any result reaching the callback.
                            try {
                                jsonObject = new JSONObject(response);
                            } catch (JSONException e) {
                                e.printStackTrace();
                                return;
                            }

                            // An empty token is only logged; whether the login counts depends on
                            // mid alone.
                            if (TextUtils.isEmpty(jsonObject.optString("token"))) {
                                Log.e(logTag, "get token empty");
                            }

                            if (!isUserIdValid(jsonObject)) {
                                notifyResult(5, false, 0, "解析授权信息失败");
                            } else {
                                saveUserSession(jsonObject);
                                // register == 1 marks a new account and goes to onLoginSuccess().
                                // Any other value, including a missing field (0), goes to
                                // onLoginResult() with success true. After clear() neither runs.
                                int register = jsonObject.optInt("register", 0);  // 是否新注册.
                                // refreshUser works on the same AccountConfig that saveUserSession
                                // has just written, so it sees the new mid and token.
                                refreshUser();
                                AccountManager.getInstance().notifyLoginStatus();
                                if (register == 1 && callback != null) {
                                    callback.onLoginSuccess(5);
                                } else {
                                    notifyResult(5, true, 0, null);
                                }
                            }
                        }
                    });
        }
    }

    /**
     * The key is a hash of "1.0.0" joined with the device ID, so it is the same for every call on
     * one device.
     */
    private String encryptData(String data) {
        return HashUtils.encrypt(data, HashUtils.hash("1.0.0" + AppController.instance().deviceID()));
    }

    /**
     * Shared by WeChat (1) and Weibo (3). It passes the uid, the access token as both the fourth
     * and the last argument, and no profile. Failures report "登录失败" or "数据解析失败" under the given
     * type.
     */
    private void loginWithThirdParty(final int loginType, final String uid, final String accessToken) {
        if (callback != null) {
            accountApi.openLogin(AccountManager.getInstance().getMid(), loginType, uid, accessToken, null, accessToken)
                    .subscribeOn(rx.schedulers.Schedulers.io())
                    .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                    .subscribe(new Subscriber() {
                        @Override
                        public void onCompleted() { }

                        @Override
                        public void onError(Throwable e) {
                            e.printStackTrace();
                            notifyResult(loginType, false, 0, "登录失败");
                        }

                        @Override
                        public void onNext(Object o) {
                            parseLoginResponse((String) o);
                        }

                        public void parseLoginResponse(String response){
                            JSONObject jsonObject = null;
                            try {
                                jsonObject = new JSONObject(response);
                            } catch (JSONException e) {
                                e.printStackTrace();
                                return;
                            }

                            if (TextUtils.isEmpty(jsonObject.optString("token"))) {
                                Log.e(logTag, "get token empty");
                            }

                            if (!isUserIdValid(jsonObject)) {
                                notifyResult(loginType, false, 0, "数据解析失败");
                            } else {
                                saveUserSession(jsonObject);
                                // Same branching as the QQ path: register == 1 calls
                                // onLoginSuccess(), anything else calls onLoginResult() with
                                // success true; after clear() neither runs.
                                int register = jsonObject.optInt("register", 0);  // 是否新注册.
                                refreshUser();
                                AccountManager.getInstance().notifyLoginStatus();
                                if (register == 1 && callback != null) {
                                    callback.onLoginSuccess(loginType);
                                } else {
                                    notifyResult(loginType, true, 0, null);
                                }
                            }
                        }
                    });
        }
    }

    private void dismissProgress() {
        if (progressController != null) {
            progressController.dismiss();
            progressController = null;
        }
    }

    /**
     * Every call in this class passes 0 as code. A null errorString with success false marks a
     * cancel.
     */
    private void notifyResult(int loginType, boolean success, int code, String errorString) {
        if (callback != null) {
            callback.onLoginResult(loginType, success, code, errorString);
        }
    }

    /**
     * WeChat answers arrive through onWechatResp instead, so only Weibo and QQ are routed here.
     * For QQ, the same qqLoginListener receives the decoded answer.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (3 == loginType) {
            WeiboShare.getInstance().handleActivityResult(requestCode, resultCode, data);
        } else if (5 == loginType) {
            QqHelper.getInstance().handleResult(requestCode, resultCode, data, qqLoginListener);
        }
    }

    /**
     * A missing mid reads as 0 and is rejected.
     */
    private boolean isUserIdValid(JSONObject jsonObject) {
        if (jsonObject.optLong("mid") > 0) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Writes the mid, the logged-in flag and the token, then lets updateFromJson take the rest of
     * the reply, sets the encoded password from passwd and saves. Missing fields become 0 or empty
     * strings.
     */
    private void saveUserSession(JSONObject jsonObject) {
        AccountConfig mAccount = AppProvider.getAccountManager();
        long mid = jsonObject.optLong("mid");
        String passwd = jsonObject.optString("passwd");
        String token = jsonObject.optString("token");

        mAccount.setMid(mid);
        mAccount.setLoggedIn(true);
        mAccount.setToken(token);
        mAccount.updateFromJson(jsonObject);
        mAccount.setEncodedPw(passwd);
        mAccount.save(false, false);
    }

    private void refreshUser() {
        AppProvider.getAccountManager().getMemberId();
        AppProvider.getAccountManager().refreshUserInfo();
    }

    /**
     * onLoginSuccess is called only when the server marks the account as newly registered. Every
     * other outcome, including a plain successful login, arrives through onLoginResult.
     */
    public interface LoginCallback {
        void onLoginSuccess(int loginType);

        void onLoginResult(int loginType, boolean isSuccess, int errorCode, String errorString);
    }

    public interface ProgressController {
        void dismiss();
    }
}
