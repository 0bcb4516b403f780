package cn.jalnotix.reward.account;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.util.Log;

import cn.jalnotix.reward.data.DataConvert;
import cn.jalnotix.reward.data.member.MemberInfoBean;
import cn.jalnotix.reward.data.post.RewardMember;
import cn.jalnotix.reward.ui.login.LoginEvent;

import com.alibaba.fastjson.JSON;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;

/**
 * The account store behind AppProvider.getAccountManager(): member id, token, encoded password,
 * the invitation code kept at first start (pw), the login flags and the member's profile. Changes
 * stay in memory until save() writes them to the "account" preferences (the invitation code is
 * written when it is set); the store reads them back when it is made.
 */
public class AccountConfig {

    private static final String TAG = "AccountConfig";

    private final SharedPreferences preferences;

    private long mid;
    private long guestMid;
    private String token;
    private String encodedPw;
    private String invitationCode;
    private boolean loggedIn;
    private boolean loginError;
    private boolean visitor;
    private RewardMember rewardMember;
    private MemberInfoBean memberInfo;

    public AccountConfig(Context context) {
        preferences = context.getSharedPreferences("account", Context.MODE_PRIVATE);
        load();
    }

    private void load() {
        mid = preferences.getLong("mid", 0);
        guestMid = preferences.getLong("guest_mid", 0);
        token = preferences.getString("token", null);
        encodedPw = preferences.getString("encoded_pw", null);
        invitationCode = preferences.getString("pw", null);
        loggedIn = preferences.getBoolean("logged_in", false);
        loginError = preferences.getBoolean("login_error", false);
        visitor = preferences.getBoolean("visitor", false);
        String member = preferences.getString("reward_member", null);
        rewardMember = member == null ? null : JSON.parseObject(member, RewardMember.class);
        String info = preferences.getString("member_info", null);
        memberInfo = info == null ? null : JSON.parseObject(info, MemberInfoBean.class);
    }

    public void save() {
        preferences.edit()
                .putLong("mid", mid)
                .putLong("guest_mid", guestMid)
                .putString("token", token)
                .putString("encoded_pw", encodedPw)
                .putString("pw", invitationCode)
                .putBoolean("logged_in", loggedIn)
                .putBoolean("login_error", loginError)
                .putBoolean("visitor", visitor)
                .putString("reward_member", rewardMember == null ? null : JSON.toJSONString(rewardMember))
                .putString("member_info", memberInfo == null ? null : JSON.toJSONString(memberInfo))
                .apply();
    }

    /**
     * Sets the login state flags, then saves.
     */
    public void save(boolean isError, boolean isVisitor) {
        setLoginState(isError, isVisitor);
        save();
    }

    /**
     * Tells the screens that show the account to reload it.
     */
    public void notifyUpdated() {
        EventBus.getDefault().post(new LoginEvent());
    }

    /**
     * Logs out: everything but the guest identity and the invitation code is dropped, and the
     * guest member id is used again. Saved at once.
     */
    public void clear() {
        mid = guestMid;
        token = null;
        encodedPw = null;
        loggedIn = false;
        loginError = false;
        visitor = false;
        rewardMember = null;
        memberInfo = new MemberInfoBean();
        save();
    }

    /**
     * Takes what a login, register or profile reply carries: "mid", "token", "pw" or "passwd",
     * and the member, either under "member" or as the object itself.
     */
    public void updateFromJson(JSONObject json) {
        if (json == null) {
            return;
        }
        if (json.optLong("mid") > 0) {
            mid = json.optLong("mid");
        }
        if (!TextUtils.isEmpty(json.optString("token"))) {
            token = json.optString("token");
        }
        JSONObject member = json.optJSONObject("member");
        if (member == null && json.has("nickName")) {
            member = json;
        }
        if (member != null) {
            applyMember(member.toString());
        }
    }

    /**
     * Takes the account info reply: the member, either under "member" or as the object itself.
     */
    public void updateAccountInfo(com.alibaba.fastjson.JSONObject json) {
        if (json == null) {
            return;
        }
        com.alibaba.fastjson.JSONObject member = json.getJSONObject("member");
        applyMember((member == null ? json : member).toJSONString());
    }

    private void applyMember(String memberJson) {
        try {
            RewardMember member = JSON.parseObject(memberJson, RewardMember.class);
            if (member != null) {
                rewardMember = member;
                memberInfo = DataConvert.convertRewardMemberToMemberInfo(member);
            }
        } catch (Exception e) {
            Log.w(TAG, "member not parsed", e);
        }
    }

    /**
     * Loads the member's profile from the server into this store.
     */
    public void refreshUserInfo() {
        AccountManager.getInstance().fetchAccountInfo(new AccountManager.AccountInfoCallback() {
            @Override
            public void onSuccess(AccountConfig config) {
                notifyUpdated();
            }

            @Override
            public void onError(Throwable e) {
                Log.w(TAG, "user info not refreshed", e);
            }
        });
    }

    public long getMemberId() {
        return mid;
    }

    public void setMid(long mid) {
        this.mid = mid;
    }

    public void setGuestMid(long guestMid) {
        this.guestMid = guestMid;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public void setEncodedPw(String encodedPw) {
        this.encodedPw = encodedPw;
    }

    /**
     * The invitation code kept at first start.
     */
    public String getInvitationCode() {
        return invitationCode;
    }

    public void setInvitationCode(String invitationCode) {
        this.invitationCode = invitationCode;
        preferences.edit().putString("pw", invitationCode).apply();
    }

    /**
     * The member's login name: the phone, or the nick name when there is none.
     */
    public String getUserName() {
        if (rewardMember == null) {
            return null;
        }
        return TextUtils.isEmpty(rewardMember.phone) ? rewardMember.nickName : rewardMember.phone;
    }

    public boolean isLoggedIn() {
        return loggedIn;
    }

    public void setLoggedIn(boolean loggedIn) {
        this.loggedIn = loggedIn;
    }

    /**
     * A guest is anyone not logged in with an account of their own.
     */
    public boolean isGuest() {
        return !loggedIn;
    }

    public void setLoginState(boolean isError, boolean isVisitor) {
        this.loginError = isError;
        this.visitor = isVisitor;
    }

    public MemberInfoBean getMemberInfo() {
        return memberInfo;
    }

    public void setMemberInfo(MemberInfoBean memberInfo) {
        this.memberInfo = memberInfo;
    }

    public RewardMember getRewardMember() {
        return rewardMember;
    }
}
