/*
 * Wraps the account endpoints declared by AccountService behind methods that take plain arguments
 * and return RxJava Observables. The constructor gets the service implementation once from
 * ApiManager. Each method then maps its arguments onto the service parameters and builds a
 * fastjson body where the endpoint takes one. It hands back the service's Observable directly.
 */
package cn.jalnotix.reward.api.account;

import android.text.TextUtils;

import cn.jalnotix.reward.account.AccountManager;
import cn.jalnotix.reward.common.network.ApiManager;
import cn.jalnotix.reward.data.post.RewardMember;
import cn.jalnotix.reward.json.account.AccountCheckJson;
import cn.jalnotix.reward.json.account.GuestRegisterJson;
import cn.jalnotix.reward.json.account.ModifyNicknameJson;
import cn.jalnotix.reward.json.account.UserAccountBasicJson;
import cn.jalnotix.reward.json.account.VerifyJson;
import cn.jalnotix.reward.ui.user.money.UserCoinRecords;
import cn.jalnotix.reward.ui.user.money.UserRewardRecords;

import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;

import rx.Observable;

public class AccountApi {

    private AccountService accountService;

    public AccountApi() {
        accountService = ApiManager.getInstance().create(AccountService.class);
    }

    public Observable<AccountCheckJson> checkNicknameModifyEnable() {
        return accountService.checkNicknameModifyEnable();
    }

    public Observable<ModifyNicknameJson> updateNickname(String nickname) {
        return accountService.updateNickname(nickname);
    }

    public Observable<JSONObject> modifyGenderAndSign(int gender, String sign, long birthday) {
        return accountService.modifyGenderAndSign(gender, sign, birthday);
    }

    public Observable<VerifyJson> requestRegisterVerifyCode(String phone, int codeType, String auth) {
        return accountService.getRegisterVerifyCode(phone);
    }

    /**
     * The code goes into the pwd slot and type is always sent as 0, which AccountService documents
     * as code login.
     */
    public Observable<UserAccountBasicJson> verifyCodeLogin(String phone, String code, int type) {
        return accountService.verifyCodeLogin(phone,code,0);
    }

    public Observable<UserAccountBasicJson> loginWithPassword(String authInfo, String pw, int authType) {
        JSONObject object = new JSONObject();
        //不传0，传1默认为手机登录
        return accountService.login(authInfo,pw,1);
    }
    /**
     * Trims the text, removes every '+' and parses it; returns -1 for null, empty, non-numeric or
     * out-of-int-range text. Examples: " +86 " gives 86, "1+2" gives 12 and "abc" gives -1, so an
     * input of -1 can't be told apart from a failure.
     */
    public static int parseInteger(CharSequence val) {
        int result = -1;
        if (!TextUtils.isEmpty(val)) {
            try {
                result = Integer.valueOf(val.toString().trim().replaceAll("\\+", ""));
            } catch (Exception e) {
            }
        }
        return result;
    }

    /**
     * Sends mid, opentype, openid, openkey and access_token as one JSON body.
     */
    public Observable<String> openLogin(long userId, int type, String open_id, String openKey, String userData, String accessToken) {
        JSONObject paramBean = new JSONObject();
        try {
            paramBean.put("mid", userId);
            paramBean.put("opentype", type);
            paramBean.put("openid", open_id);
            paramBean.put("openkey", openKey);
            // userdata is added only when type is 5 and the value is non-empty.
            if (type == 5) {
                if (!TextUtils.isEmpty(userData)){
                    paramBean.put("userdata",userData);
                }
            }
            paramBean.put("access_token", accessToken);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return accountService.openLogin(paramBean);
    }


    /**
     * 注册
     */
    public Observable<UserAccountBasicJson> userRegister(String phone, String pwd, String nickName,String smsCode,String invCode) {
        // The service declares smsCode before nickName, so the arguments are reordered here to
        // land in the matching query parameters.
        return accountService.userRegister(phone,pwd,smsCode,nickName,invCode);
    }

    /**
     * 游客登陆
     */
    public Observable<GuestRegisterJson> guestRegister(String deviceId) {
        // The device ID is sent under the body key uuid.
        JSONObject object = new JSONObject();
        object.put("uuid", deviceId);
        return accountService.guestRegister(object);
    }

    /**
     * 获取个人信息
     */
    public Observable<JSONObject> getUserProfile() {
        // Passes the signed-in member's id as both mid and profileUserId, so this fetches the
        // current user's own profile.
        return accountService.getUserProfile(AccountManager.getInstance().getMid(),AccountManager.getInstance().getMid());
    }

    /**
     * 按key获取用户
     */
    public Observable<RewardMember> getMember(String key) {
        return accountService.getMember(key);
    }

    public Observable<RewardMember> setAvatar(String path) {
        return accountService.setAvatar(path);
    }
    /**
     * 获取打赏的收支记录
     */
    public Observable<UserRewardRecords> getRewardRecords() {
        return accountService.getRewardRecords();
    }

    /**
     * 获取金币的收支记录
     */
    public Observable<UserCoinRecords> getRewardCoinRecords() {
        return accountService.getRewardCoinRecords();
    }
}
