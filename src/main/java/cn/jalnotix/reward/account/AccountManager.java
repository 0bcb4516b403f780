/*
 * Runs account network requests (guest registration, password or code login, registration, profile
 * fetch and update, member fetch) through AccountApi with RxJava and copies each result into the
 * shared account store returned by AppProvider.getAccountManager(). Each request except
 * fetchMember is subscribed on the io scheduler, and every request delivers its result on the
 * Android main thread, so callbacks and listeners run on the UI thread. Success handlers write
 * fields into the store, save it, usually call notifyUpdated, and only then invoke the caller's
 * callback. The getters hold no data of their own and read from that same store. Listeners added
 * with addListener are told of a login from saveLoginInfo and of the current status after logout.
 */
package cn.jalnotix.reward.account;

import android.text.TextUtils;
import android.util.Log;

import cn.jalnotix.base.BaseApplication;
import cn.jalnotix.base.utils.HashUtils;
import cn.jalnotix.reward.app.AppController;
import cn.jalnotix.reward.api.account.AccountApi;
import cn.jalnotix.reward.common.device.DeviceIdManager;
import cn.jalnotix.reward.common.manager.AppProvider;
import cn.jalnotix.reward.common.network.custom.exception.ErrorMessageException;
import cn.jalnotix.reward.data.DataConvert;
import cn.jalnotix.reward.data.member.MemberInfoBean;
import cn.jalnotix.reward.data.post.RewardMember;
import cn.jalnotix.reward.json.account.GuestRegisterJson;
import cn.jalnotix.reward.json.account.UserAccountBasicJson;
import cn.jalnotix.reward.push.im.IMManager;

import com.alibaba.fastjson.JSON;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import rx.Subscriber;
import rx.Observer;

/**
 * For remote login or register
 */
public class AccountManager {

    /**
     * Log tag taken from the simple class name.
     */
    private static final String TAG = AccountManager.class.getSimpleName();

    /**
     * Created on the first getInstance call and reused after that.
     */
    private static AccountManager instance;

    /**
     * Listeners get the login status from notifyLoggedIn and notifyLoginStatus.
     */
    private List<AccountChangeListener> listeners = new ArrayList<AccountChangeListener>();

    AccountApi accountApi;

    /**
     * Holds the throwable from the most recent failed guest registration.
     */
    private Throwable lastError;

    // 2 游客注册中，3 注册成功，4 注册失败
    private int loginState = 1;

    /**
     * The single AccountApi built here serves every request method below.
     */
    private AccountManager() {
        accountApi = new AccountApi();

    }

    public static AccountManager getInstance() {
        if (instance == null) {
            instance = new AccountManager();
        }

        return instance;
    }

    /**
     * Member id read from the shared account store, like the other getters here.
     */
    public long getMid() {
        return AppProvider.getAccountManager().getMemberId();
    }

    public String getToken() {
        return AppProvider.getAccountManager().getToken();
    }

    public String getInvitationCode() {
        return AppProvider.getAccountManager().getInvitationCode();
    }

    public void setInvitationCode(String invitationCode) {
        AppProvider.getAccountManager().setInvitationCode(invitationCode);
    }

    public String getUserName() {
        return AppProvider.getAccountManager().getUserName();
    }

    /**
     * Sets loginState to 2 before the request, then to 3 on success or 4 on failure, and the
     * device id from DeviceIdManager identifies the guest. Unlike the other request methods, a
     * null callback is allowed here.
     */
    public void registerGuest(final GuestRegisterCallback callback) {
        loginState = 2;
        accountApi.guestRegister(DeviceIdManager.getDeviceId(BaseApplication.getAppContext()))
                .subscribeOn(rx.schedulers.Schedulers.io())
                .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new Subscriber() {


                    @Override
                    public void onNext(Object o) {
                        // The guest registration observable emits a GuestRegisterJson, so the cast
                        // assumes that payload type.
                        GuestRegisterJson result = (GuestRegisterJson) o;
                        saveGuestInfo(result);
                        loginState = 3;
                        // The callback runs after saveGuestInfo has saved the store but before the
                        // login state is reset below.
                        if (callback != null) callback.onResult(true, null);
                        // Replaces the (true, false) login state that saveGuestInfo stored with
                        // (false, false).
                        updateLoginState(false, false);
                    }

                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        Log.e(TAG, "guest Register failed " + e.getMessage());
                        loginState = 4;
                        // Kept so the failure stays available after the callback returns.
                        lastError = e;
                        if (callback != null) callback.onResult(false, e);
                    }
                });
    }


    /**
     * 普通登录
     *
     * @param phone    用户名或手机号
     * @param pw       密码
     * @param authType 认证类型
     * @param callback 结果回调
     */
    public void loginWithPassword(String phone, String pw, final int authType, final LoginCallback callback) {
        // Request runs on the io scheduler and results come back on the main thread, so the
        // callback may touch UI directly.
        accountApi.loginWithPassword(phone, pw, authType)
                .subscribeOn(rx.schedulers.Schedulers.io())
                .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new Subscriber() {

                    @Override
                    public void onNext(Object o) {
                        onLoginSuccess((UserAccountBasicJson) o);
                    }

                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        // The callback is used without a null check, so callers must pass one.
                        callback.onError(e);
                    }

                    // Rejects a response with mid <= 0 or an empty token: for example mid 0 gives
                    // an ErrorMessageException and nothing is saved. Otherwise it saves with an
                    // empty code, so saveLoginInfo stores the server's pw. A JSONException during
                    // saving is only printed, and onSuccess still runs.
                    public void onLoginSuccess(UserAccountBasicJson result) {
                        if (result.mid <= 0) {
                            Log.w(TAG, "mid < 0, 登录失败");
                            callback.onError(new ErrorMessageException("数据解析失败"));
                        } else if (TextUtils.isEmpty(result.token)) {
                            Log.w(TAG, "获取token失败, 登录失败");
                            callback.onError(new ErrorMessageException("数据解析失败"));
                        } else {
                            try {
                                saveLoginInfo(result, "");
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                            callback.onSuccess(result);
                        }
                    }
                });
    }

    /**
     * 登录
     *
     * @param phone    用户名或手机号
     * @param type     验证码的类型
     * @param code     短信的验证码
     * @param callback 结果回调
     */
    public void loginByCode(String phone, int type, final String code, final LoginCallback callback) {
        // The API takes (phone, code, type), an order that differs from this method's parameters.
        // The SMS code is passed on to saveLoginInfo, which stores its hash as the encoded
        // password.
        accountApi.verifyCodeLogin(phone, code, type)
                .subscribeOn(rx.schedulers.Schedulers.io())
                .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new Subscriber() {

                    @Override
                    public void onNext(Object o) {
                        onLoginSuccess((UserAccountBasicJson) o);
                    }

                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        callback.onError(e);
                    }

                    // Same checks as in password login. The only difference is that the SMS code
                    // goes to saveLoginInfo.
                    public void onLoginSuccess(UserAccountBasicJson result) {
                        if (result.mid <= 0) {
                            Log.w(TAG, "mid < 0, 登录失败");
                            callback.onError(new ErrorMessageException("数据解析失败"));
                        } else if (TextUtils.isEmpty(result.token)) {
                            Log.w(TAG, "获取token失败, 登录失败");
                            callback.onError(new ErrorMessageException("数据解析失败"));
                        } else {
                            try {
                                saveLoginInfo(result, code);
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                            callback.onSuccess(result);
                        }
                    }
                });
    }

    /**
     * Marks the store as logged in, sets mid, login state and token, picks the encoded password,
     * merges the full response, saves, and notifies. If the JSONObject parse fails, the exception
     * escapes before save, notifyUpdated and notifyLoggedIn, so the earlier setters stay unsaved
     * and listeners are not told.
     */
    private void saveLoginInfo(UserAccountBasicJson result, String code) throws JSONException {
        AppProvider.getAccountManager().setLoggedIn(true);
        AppProvider.getAccountManager().setMid(result.mid);
        updateLoginState(false, false);
        AppProvider.getAccountManager().setToken(result.token);
        // A non-empty code is hashed with HashUtils: loginByCode with "123456" stores
        // hash("123456"). A password login passes "", so result.pw is stored as it is.
        if (!TextUtils.isEmpty(code)) {
            AppProvider.getAccountManager().setEncodedPw(HashUtils.hash(code));
        } else {
            AppProvider.getAccountManager().setEncodedPw(result.pw);
        }

        // Serializes the response with fastjson and parses it back as an org.json JSONObject,
        // because updateFromJson takes that type.
        AppProvider.getAccountManager().updateFromJson(new JSONObject(JSON.toJSONString(result)));
        String name = AppProvider.getAccountManager().getUserName();
        // The user name is logged before and after save to show what the merge and save changed.
        Log.i(TAG, "before" + name);
        AppProvider.getAccountManager().save();
        AppProvider.getAccountManager().notifyUpdated();
        String nameAfter = AppProvider.getAccountManager().getUserName();
        Log.i(TAG, "after" + nameAfter);

        // Runs last, so listeners see a store that is already saved.
        notifyLoggedIn();
    }

    private void notifyLoggedIn() {
        if (listeners != null) {
            for (AccountChangeListener listener : listeners) {
                // Every listener receives true no matter what the store holds.
                listener.onChanged(true);
            }
        }
    }


    /**
     * 注销
     */
    public void logout() {
        // Clears the store first, so the isLoggedIn value that notifyLoginStatus sends reflects
        // the cleared state.
        AppProvider.getAccountManager().clear();
        // Releases the IM client core and clears the IMManager flag, so the IM session ends
        // together with the account.
        net.openmob.mobileimsdk.android.ClientCoreSDK.getInstance().release();
        IMManager.getInstance().clearFlag();
        notifyLoginStatus();
    }


    /**
     * Skips everything and only logs if the store is null. Otherwise it stores the guest mid as
     * both mid and guest mid, resets member info to an empty MemberInfoBean, and saves. It updates
     * the device id only when didAction is non-empty, and notifyUpdated runs last.
     */
    private void saveGuestInfo(GuestRegisterJson result) {
        if (AppProvider.getAccountManager() == null) {
            Log.w(TAG, "accountImpl is null");
            return;
        }

        AppProvider.getAccountManager().setMid(result.mid);
        AppProvider.getAccountManager().setEncodedPw(result.pw);
        AppProvider.getAccountManager().setToken(result.token);
        AppProvider.getAccountManager().setGuestMid(result.mid);
        AppProvider.getAccountManager().setMemberInfo(new MemberInfoBean());
        AppProvider.getAccountManager().setLoginState(true, false);

        AppProvider.getAccountManager().save();
        if (!TextUtils.isEmpty(result.didAction)) {
            AppController.instance().updateDeviceID(result.didAction);
        }
        AppProvider.getAccountManager().notifyUpdated();
    }

/**
 * 注册用户
 *
 * @param email          邮箱
 * @param pw             密码
 * @param phone          手机号
 * @param verifyCode     验证码
 * @param inviteCode     邀请码
 * @param callback       注册回调
 */
 public void register(String email, String pw, String phone, String verifyCode, String inviteCode, final LoginCallback callback) {

     // Arguments go to the API as phone, pw, null, verifyCode, inviteCode.
     accountApi.userRegister(phone, pw, null, verifyCode, inviteCode)
             .subscribeOn(rx.schedulers.Schedulers.io())
             .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
             .subscribe(new Subscriber() {

                 @Override
                 public void onNext(Object o) {
                     onRegistered((UserAccountBasicJson) o);
                 }

                 @Override
                 public void onCompleted() {

                 }

                 @Override
                 public void onError(Throwable e) {
                     callback.onError(e);
                 }

                 // onSuccess is called even when saveAccountInfo returned early because the store
                 // was null or mid <= 0.
                 public void onRegistered(UserAccountBasicJson result) {

                     saveAccountInfo(result);
                     callback.onSuccess(result);
                 }
             });

 }

    /**
     * Returns without changes if the store is null or mid <= 0. It sets login state (false, true)
     * both before and after updateFromJson, so the final state is (false, true) whatever the merge
     * does. A JSONException is only printed, and the store is still saved and notified. Listeners
     * are not notified here.
     */
    private void saveAccountInfo(UserAccountBasicJson result) {
        if (AppProvider.getAccountManager() == null) {
            Log.w(TAG, "accountImpl is null");
            return;
        }
        if (result.mid <= 0) {
            Log.w(TAG, "mid " + result.mid + " <=0 ");
            return;
        }

        updateLoginState(false, true);
        AppProvider.getAccountManager().setLoggedIn(true);
        AppProvider.getAccountManager().setMid(result.mid);
        AppProvider.getAccountManager().setEncodedPw(result.pw);

        AppProvider.getAccountManager().setToken(result.token);
        try {
            AppProvider.getAccountManager().updateFromJson(new JSONObject(JSON.toJSONString(result)));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        updateLoginState(false, true);
        AppProvider.getAccountManager().save();
        AppProvider.getAccountManager().notifyUpdated();
    }

    /**
     * Passes both flags straight to the store's setLoginState.
     */
    public void updateLoginState(boolean isError, boolean isVisitor) {
        AppProvider.getAccountManager().setLoginState(isError, isVisitor);
    }

    /**
     * The response is a fastjson JSONObject that is merged with updateAccountInfo and saved. The
     * callback then receives the store itself as its AccountConfig, and notifyUpdated is not
     * called.
     */
    public void fetchAccountInfo(final AccountInfoCallback callback) {
        accountApi.getUserProfile()
                .subscribeOn(rx.schedulers.Schedulers.io())
                .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new Subscriber() {

                    @Override
                    public void onNext(Object o) {
                        onAccountInfo((com.alibaba.fastjson.JSONObject) o);
                    }

                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        callback.onError(e);
                    }

                    public void onAccountInfo(com.alibaba.fastjson.JSONObject result) {

                        AppProvider.getAccountManager().updateAccountInfo(result);
                        AppProvider.getAccountManager().save();
                        callback.onSuccess(AppProvider.getAccountManager());
                    }
                });
    }

/**
 * 更新账户附属信息
 *
 * @param signature 个性签名
 * @param birthday  生日
 * @param gender    性别
 * @param callback  回调
 */
 public void updateInfo(String signature, long birthday, int gender, final ResultCallback callback) {
     // The API takes (gender, signature, birthday), a different order from this method's
     // parameters.
     accountApi.modifyGenderAndSign(gender, signature, birthday)
             .subscribeOn(rx.schedulers.Schedulers.io())
             .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
             .subscribe(new Subscriber() {

                 @Override
                 public void onNext(Object o) {
                     onUpdated((com.alibaba.fastjson.JSONObject) o);
                 }

                 @Override
                 public void onCompleted() {

                 }

                 @Override
                 public void onError(Throwable e) {
                     callback.onError(e);
                 }

                 // Merges the response the same way as login, by a fastjson string into org.json.
                 // If parsing fails the exception is printed and the save, notify and onSuccess
                 // still run.
                 public void onUpdated(com.alibaba.fastjson.JSONObject result) {


                     try {
                         AppProvider.getAccountManager().updateFromJson(new JSONObject(JSON.toJSONString(result)));
                     } catch (JSONException e) {
                         e.printStackTrace();
                     }
                     AppProvider.getAccountManager().save();
                     AppProvider.getAccountManager().notifyUpdated();
                     callback.onSuccess();
                 }
             });
 }

    public MemberInfoBean getMemberInfo() {
        return AppProvider.getAccountManager().getMemberInfo();
    }

    public RewardMember getRewardMember() {
        return AppProvider.getAccountManager().getRewardMember();
    }

    public boolean isLoggedIn() {
        return AppProvider.getAccountManager().isLoggedIn();
    }

    /**
     * Reads isLoggedIn from the store again for each listener.
     */
    public void notifyLoginStatus() {
        if (listeners != null) {
            for (AccountChangeListener listener : listeners) {
                listener.onChanged(AppProvider.getAccountManager().isLoggedIn());
            }
        }
    }

    /**
     * No duplicate check: a listener added twice is notified twice on each change.
     */
    public void addListener(AccountChangeListener listener) {
        listeners.add(listener);
    }

    /**
     * isSucceed is true with a null throwable on success, and false with the error on failure.
     */
    public interface GuestRegisterCallback {
        void onResult(boolean isSucceed, Throwable e);
    }

    /**
     * Receives the account store itself, typed as AccountConfig, after it is updated and saved.
     */
    public interface AccountInfoCallback {
        void onSuccess(AccountConfig config);

        void onError(Throwable e);
    }

    public interface LoginCallback {
        void onSuccess(UserAccountBasicJson json);

        void onError(Throwable e);
    }

    public interface ResultCallback {
        void onSuccess();

        void onError(Throwable e);
    }

    /**
     * loggedIn is the login status sent with the change.
     */
    public interface AccountChangeListener {
        void onChanged(boolean loggedIn);
    }

    public interface MemberCallback {
        void onResult(boolean success, Throwable error);
    }

/**
 * Sets only the observe scheduler, so the request runs on whatever scheduler getMember's
 * observable uses. The converted member info is stored only when both the store and the result are
 * non-null. Success is reported either way.
 */
public void fetchMember(String key, final MemberCallback callback) {

       accountApi.getMember(key).observeOn(rx.android.schedulers.AndroidSchedulers.mainThread()).subscribe(new Observer() {


           @Override
           public void onCompleted() {

           }

           @Override
           public void onError(Throwable e) {
               callback.onResult(false, e);
           }

           @Override
           public void onNext(Object o) {
               onMemberLoaded((RewardMember) o);
           }

           public void onMemberLoaded(RewardMember result) {

               if (AppProvider.getAccountManager() != null && result != null) {
                   // DataConvert maps the RewardMember into the MemberInfoBean form the store
                   // keeps.
                   AppProvider.getAccountManager().setMemberInfo(DataConvert.convertRewardMemberToMemberInfo(result));
               }
               callback.onResult(true, null);
           }
       });
 }}
