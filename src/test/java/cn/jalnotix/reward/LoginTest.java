/*
 * Exercises LoginActivity against the shared test server. It covers registration, verify-code and
 * password logins landing on one account, refused logins that keep the screen open, QQ and Weibo
 * logins driven by queued SDK results, and WeChat login answered through WXEntryActivity. Helpers
 * type into the activity's fields, click its buttons and poll with TestServer.await until the
 * activity finishes; the member id is then read from the app's account manager. Each test starts
 * as a guest through MeTabTest.startMain, and later logins in the same test build LoginActivity
 * directly after a logout.
 */
package cn.jalnotix.reward;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.pm.PackageInfo;
import android.os.Bundle;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.sina.weibo.sdk.auth.sso.SsoHandler;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.tauth.Tencent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import cn.jalnotix.reward.account.AccountManager;
import cn.jalnotix.reward.common.manager.AppProvider;
import cn.jalnotix.reward.ui.login.LoginActivity;
import cn.jalnotix.reward.wxapi.WXEntryActivity;
import rewardserver.AccountEndpoints;
import rewardserver.RewardServer;
import rewardserver.Store;

/** Job 15: password login, code login, register and social logins against the stand-in. */
@RunWith(RobolectricTestRunner.class)
public class LoginTest {

    private static LoginActivity open() {
        // Starting main first leaves a guest session on the server before the login screen opens.
        MeTabTest.startMain();
        return Robolectric.buildActivity(LoginActivity.class).setup().get();
    }

    private static void type(LoginActivity login, int id, String text) {
        ((TextView) login.findViewById(id)).setText(text);
    }

    /** Asks the stand-in for a verify code and returns it, as the text message would bring it. */
    private static String requestCode(LoginActivity login, String phone) {
        Store store = TestServer.get().store;
        type(login, R.id.login_phone, phone);
        login.findViewById(R.id.login_get_code).performClick();
        // The code is read straight from the server's store. The poll is needed because the
        // request goes out asynchronously after the click.
        TestServer.await("code", () -> AccountEndpoints.smsCode(store, phone) != null);
        return AccountEndpoints.smsCode(store, phone);
    }

    /**
     * mid is a one-element array so the caller gets the member id back. Success is judged by the
     * activity finishing, then confirmed by the logged-in flag.
     */
    private static void submitAndAwait(LoginActivity login, long[] mid) {
        login.findViewById(R.id.login_submit).performClick();
        TestServer.await("logged in", login::isFinishing);
        assertTrue(AppProvider.getAccountManager().isLoggedIn());
        mid[0] = AppProvider.getAccountManager().getMemberId();
    }

    @Test
    public void registerThenCodeLoginThenPasswordLoginAreTheSameAccount() {
        Store store = TestServer.get().store;
        // Only the phone of the made user is taken. With 138 in front, no account made by newUser
        // holds that number, so the flow registers a new one.
        String phone = MeTabTest.newUser("x").phone.replace("139", "138");
        long[] mid = new long[1];

        LoginActivity login = open();
        // Register mode takes both the code and the password; the same field ids serve the later
        // modes.
        login.findViewById(R.id.login_mode_register).performClick();
        String code = requestCode(login, phone);
        type(login, R.id.login_code, code);
        type(login, R.id.login_password, "pass123");
        submitAndAwait(login, mid);
        Store.Account registered = AccountEndpoints.byPhone(store, phone);
        assertNotNull(registered);
        assertEquals(registered.mid, mid[0]);
        assertEquals("pass123", registered.password);
        assertEquals(phone, AccountManager.getInstance().getMemberInfo().phone);

        // A logout between modes makes each submit log in afresh, so equal mids show that all
        // three paths reach one account.
        AccountManager.getInstance().logout();
        login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        login.findViewById(R.id.login_mode_code).performClick();
        type(login, R.id.login_code, requestCode(login, phone));
        submitAndAwait(login, mid);
        assertEquals(registered.mid, mid[0]);

        AccountManager.getInstance().logout();
        login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        type(login, R.id.login_phone, phone);
        type(login, R.id.login_password, "pass123");
        submitAndAwait(login, mid);
        assertEquals(registered.mid, mid[0]);
        // Password login hands back the token the server stored for the account.
        assertEquals(registered.token, AppProvider.getAccountManager().getToken());
    }

    @Test
    public void wrongPasswordAndRepliesWithoutMidOrTokenAreRefused() {
        RewardServer server = TestServer.get();
        Store.Account account = MeTabTest.newUser("密码用户");
        LoginActivity login = open();
        type(login, R.id.login_phone, account.phone);
        type(login, R.id.login_password, "wrong");
        login.findViewById(R.id.login_submit).performClick();
        // Waits for the wrong-password toast; a refused login must keep the screen open and the
        // app logged out.
        TestServer.await("refused", () -> "密码错误".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(login.isFinishing());
        assertFalse(AppProvider.getAccountManager().isLoggedIn());

        // a reply with mid 0, or with an empty token, is no login, as AccountManager says
        String[][] replies = {{"0", "token"}, {"42", ""}};
        try {
            for (String[] reply : replies) {
                // The handler returns well-formed JSON, so the refusal has to come from the app's
                // own check of mid and token.
                server.on("user/account/login", call -> {
                    JSONObject json = new JSONObject();
                    json.put("mid", Long.parseLong(reply[0]));
                    json.put("token", reply[1]);
                    return json;
                });
                // Reset so the wait sees this round's parse-failure toast rather than the previous
                // round's.
                ShadowToast.reset();
                type(login, R.id.login_password, account.password);
                login.findViewById(R.id.login_submit).performClick();
                TestServer.await("no login", () -> "数据解析失败".equals(ShadowToast.getTextOfLatestToast()));
                assertFalse(AppProvider.getAccountManager().isLoggedIn());
            }
        } finally {
            // Re-registers the real account endpoints so later tests don't receive the forged
            // reply.
            AccountEndpoints.register(server);
        }
    }

    @Test
    public void qqAndWeiboLoginsBindTheirOpenIds() {
        Store store = TestServer.get().store;
        LoginActivity login = open();

        // QQ: the stand-in SDK answers the login, then the user info, which first asks for a
        // wider scope: the re-authorized login's token reads it
        String openId = "qq" + System.nanoTime();
        // The four results are consumed in order: login, refused user info, re-login, user info.
        Tencent.queueResult(new org.json.JSONObject(java.util.Map.of("openid", openId,
                "access_token", "qqtoken", "expires_in", "7200")));
        Tencent.queueResult(new org.json.JSONObject(java.util.Map.of("ret", 100030)));
        Tencent.queueResult(new org.json.JSONObject(java.util.Map.of("openid", openId,
                "access_token", "qqtoken2", "expires_in", "7200")));
        Tencent.queueResult(new org.json.JSONObject(java.util.Map.of("ret", 0, "nickname", "企鹅")));
        login.findViewById(R.id.login_qq).performClick();
        TestServer.await("qq login", login::isFinishing);
        Store.Account viaQq = store.accounts.get(AppProvider.getAccountManager().getMemberId());
        // The QQ open id is bound under key 5 of the account's map; below, Weibo's is under 3 and
        // WeChat's under 1.
        assertEquals(openId, viaQq.openIds.get(5));
        // The server saw the second token, so the re-authorized login is the one that was used.
        assertEquals("qqtoken2", TestServer.get().lastCall("s/user/account/openlogin").str("access_token"));
        assertTrue(AppProvider.getAccountManager().isLoggedIn());

        // Weibo: the SSO stand-in answers with the uid and token
        AccountManager.getInstance().logout();
        login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        Bundle weibo = new Bundle();
        weibo.putString("uid", "wb" + System.nanoTime());
        weibo.putString("access_token", "wbtoken");
        weibo.putString("expires_in", "7200");
        SsoHandler.setNextResult(weibo);
        login.findViewById(R.id.login_weibo).performClick();
        // Copied into an effectively final local for the lambda, since login was reassigned above.
        LoginActivity weiboLogin = login;
        TestServer.await("weibo login", weiboLogin::isFinishing);
        assertEquals(weibo.getString("uid"),
                store.accounts.get(AppProvider.getAccountManager().getMemberId()).openIds.get(3));
    }

    /** The auth request the helper last handed to WeChat. */
    private static SendAuth.Req wechatRequest() {
        // getNextStartedActivity takes the next started intent off the queue, so each call must
        // follow exactly one click.
        return new SendAuth.Req(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getExtras());
    }

    @Test
    public void wechatLoginIsAnsweredThroughWXEntryActivityForItsOwnRequest() {
        Store store = TestServer.get().store;
        LoginActivity wechatLogin = open();
        // WeChat is not installed: the helper says so
        wechatLogin.findViewById(R.id.login_wechat).performClick();
        assertEquals("您未安装微信或微信版本过低", ShadowToast.getTextOfLatestToast());
        assertFalse(AppProvider.getAccountManager().isLoggedIn());

        // installed: each request goes to WeChat with a state of its own, and the answer that
        // echoes the last one comes through WXEntryActivity
        PackageInfo wechat = new PackageInfo();
        wechat.packageName = "com.tencent.mm";
        // Installing a package under that name is enough for the helper to treat WeChat as
        // present.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(wechat);
        wechatLogin.findViewById(R.id.login_wechat).performClick();
        String first = wechatRequest().state;
        wechatLogin.findViewById(R.id.login_wechat).performClick();
        SendAuth.Req request = wechatRequest();
        // Two clicks must yield different states; only the later one is answered.
        assertNotEquals(first, request.state);
        SendAuth.Resp resp = new SendAuth.Resp();
        resp.errCode = 0;
        resp.code = "wxcode" + System.nanoTime();
        resp.state = request.state;
        // onResp is called directly on a fresh WXEntryActivity, the way WeChat's callback would
        // reach it.
        Robolectric.buildActivity(WXEntryActivity.class).setup().get().onResp(resp);
        TestServer.await("wechat login", wechatLogin::isFinishing);
        Store.Account viaWechat = store.accounts.get(AppProvider.getAccountManager().getMemberId());
        assertNotNull(viaWechat.openIds.get(1));
        assertTrue(AppProvider.getAccountManager().isLoggedIn());
    }
}
