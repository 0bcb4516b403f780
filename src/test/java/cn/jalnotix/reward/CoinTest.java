/*
 * Drives the wallet and withdrawal screens against the shared test server and checks both what the
 * screens show and what the server's store holds afterwards. Records go straight into the store,
 * and the app's cached member balance is set by hand, because the withdrawal screen checks amounts
 * against that cached value while the server checks its own balance. Screens are built with
 * Robolectric and the main looper is idled after each click so posted work runs. Server replies
 * arrive asynchronously, so assertions on them poll through TestServer.await.
 */
package cn.jalnotix.reward;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.widget.EditText;

import com.alibaba.fastjson.JSONObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import cn.jalnotix.reward.common.manager.AppProvider;
import cn.jalnotix.reward.pay.ui.WithDrawActivity;
import cn.jalnotix.reward.ui.user.money.UserCoinActivity;
import cn.jalnotix.reward.ui.webview.WebActivity;
import rewardserver.PublishEndpoints;
import rewardserver.RewardServer;
import rewardserver.Store;

/** Job 10: the wallet lists the stand-in's money and coin records; a withdrawal is stored. */
@RunWith(RobolectricTestRunner.class)
public class CoinTest {

    /**
     * One server shared with the other tests through TestServer.get; each test signs in on it and
     * seeds its own records.
     */
    private final RewardServer server = TestServer.get();

    /**
     * Lays out the decor view before collecting so list rows exist as child views; callers call
     * this again inside each await so every poll sees the current screen.
     */
    static List<String> texts(Activity activity) {
        PublishTest.layout(activity.getWindow().getDecorView());
        List<String> texts = new ArrayList<>();
        StartTest.collectTexts(activity.getWindow().getDecorView(), texts);
        return texts;
    }

    /** The wallet as the me tab's header opens it for the owner ("from_money"). */
    private UserCoinActivity wallet() {
        // The "from" extra chooses how the wallet opens; "from_money" is the owner's entry point
        // named in the javadoc above.
        Intent intent = new Intent().putExtra("from", "from_money");
        return Robolectric.buildActivity(UserCoinActivity.class, intent).setup().get();
    }

    /**
     * Clicks the wallet's withdraw button, takes the intent it started for result with request
     * code 1001, builds the withdrawal screen from that same intent, then fills and submits the
     * form. It returns the screen whether or not the input passed, so the caller decides between
     * reading a toast and confirming a dialog.
     */
    private WithDrawActivity withdrawScreen(UserCoinActivity wallet, String name, String account, String amount) {
        wallet.findViewById(R.id.user_coin_tixian).performClick();
        ShadowActivity.IntentForResult started = PublishTest.startedForResult(wallet, 1001);
        WithDrawActivity withdraw = Robolectric.buildActivity(WithDrawActivity.class, started.intent).setup().get();
        ((EditText) withdraw.findViewById(R.id.withdraw_name)).setText(name);
        ((EditText) withdraw.findViewById(R.id.withdraw_alipay_number)).setText(account);
        ((EditText) withdraw.findViewById(R.id.withdraw_total)).setText(amount);
        withdraw.findViewById(R.id.withdraw_submit).performClick();
        // Runs what the submit posted, so any toast or confirmation dialog exists before the
        // caller looks for it.
        shadowOf(Looper.getMainLooper()).idle();
        return withdraw;
    }

    private static void confirm() {
        // Presses the positive button of the most recent dialog, the confirmation that a submit
        // which passed the screen's checks raises, then idles so the request goes out.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void walletListsRecordsWithdrawsAndOpensCoinRules() {
        Store.Account me = TestServer.signIn();
        // Seeds one money record of 100 and one coin record of 5; the later 100 - 30 = 70 shows
        // that only the money record counts toward the balance.
        PublishEndpoints.addRecord(server.store, me.mid, "reward", 0, 100, "悬赏收入");
        PublishEndpoints.addRecord(server.store, me.mid, "coin", 0, 5, "每日签到");
        // The wallet shows the cached member balance rather than asking the server, so it is
        // copied from the store's sum first.
        AppProvider.getAccountManager().getMemberInfo().balance = PublishEndpoints.balance(server.store, me.mid);

        UserCoinActivity wallet = wallet();
        // Records load asynchronously; waiting on the first money title keeps the next assertions
        // from racing the reply.
        TestServer.await("money records", () -> texts(wallet).contains("悬赏收入"));
        assertTrue(texts(wallet).contains("+100"));
        assertTrue(texts(wallet).contains("100.0"));
        ((ViewPager) wallet.findViewById(R.id.coin_viewpager)).setCurrentItem(1);
        TestServer.await("coin records", () -> texts(wallet).contains("每日签到"));

        // the coin rules link opens the web page the stand-in serves
        wallet.findViewById(R.id.coin_rules).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Intent web = shadowOf(wallet).getNextStartedActivity();
        assertEquals(WebActivity.class.getName(), web.getComponent().getClassName());
        // The URL is built from the server's host and port, so only the suffix is compared and the
        // scheme is left out.
        assertTrue(web.getStringExtra("url").endsWith(server.hostPort() + "/doc/coin_rules.html"));

        ((ViewPager) wallet.findViewById(R.id.coin_viewpager)).setCurrentItem(0);
        // 30 is at least the minimum of 10 and no more than the balance of 100, so the screen asks
        // for confirmation.
        WithDrawActivity withdraw = withdrawScreen(wallet, "张三", "zhangsan@example.com", "30");
        confirm();
        // The screen finishes only after the server accepts the withdrawal.
        TestServer.await("withdrawal", withdraw::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(withdraw).getResultCode());
        // The withdrawal is appended as the store's last record, so the newest entry is the one to
        // inspect.
        JSONObject record = server.store.records.get(server.store.records.size() - 1);
        assertEquals("zhangsan@example.com", record.getString("_aliAccount"));
        assertEquals("30", record.getString("amount"));
        assertEquals(70.0, PublishEndpoints.balance(server.store, me.mid), 0.001);

        // a withdrawal made closes the wallet
        shadowOf(wallet).receiveResult(new Intent(wallet, WithDrawActivity.class), Activity.RESULT_OK, null);
        assertTrue(wallet.isFinishing());
    }

    @Test
    public void withdrawalBelowMinimumOrAboveServerBalanceIsNotStored() {
        Store.Account me = TestServer.signIn();
        // Only 12 is stored while the cached balance claims 100, so the screen's own balance check
        // passes where the server's fails.
        PublishEndpoints.addRecord(server.store, me.mid, "reward", 0, 12, "悬赏收入");
        // the app's balance is out of date: the stand-in holds 12
        AppProvider.getAccountManager().getMemberInfo().balance = 100;
        // Counted before any attempt so the final check proves nothing was added.
        int records = server.store.records.size();
        UserCoinActivity wallet = wallet();

        // 9 is below the minimum of 10 and is refused on the screen itself, so no dialog is raised
        // and nothing is confirmed.
        WithDrawActivity small = withdrawScreen(wallet, "李四", "lisi@example.com", "9");
        assertEquals("提现金额不能小于10", ShadowToast.getTextOfLatestToast());
        assertFalse(small.isFinishing());
        // the amount is typed as a whole number, as the screen reads it
        assertEquals(android.text.InputType.TYPE_CLASS_NUMBER,
                ((EditText) small.findViewById(R.id.withdraw_total)).getInputType());

        // more digits than an int holds is over the balance too
        WithDrawActivity huge = withdrawScreen(wallet, "李四", "lisi@example.com", "99999999999");
        assertEquals("提现金额不能大于赏金余额", ShadowToast.getTextOfLatestToast());
        assertFalse(huge.isFinishing());

        // 50 passes both screen checks (at least 10, at most the cached 100), so it goes to the
        // server, which holds only 12 and refuses.
        WithDrawActivity over = withdrawScreen(wallet, "李四", "lisi@example.com", "50");
        confirm();
        TestServer.await("refusal", () -> "提现金额不能大于赏金余额".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(over.isFinishing());
        assertEquals(records, server.store.records.size());
        // The store is unchanged: still 12, with the record count from before the attempts.
        assertEquals(12.0, PublishEndpoints.balance(server.store, me.mid), 0.001);
    }
}
