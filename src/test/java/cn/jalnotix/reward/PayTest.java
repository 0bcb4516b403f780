/*
 * Pays for a reward through PayActivity against RewardServer and checks the order and reward
 * status that the server stores. unpaidReward writes a reward with status 10 into the store, and
 * payScreen opens PayActivity through PayActivity.start and builds it from the Intent started for
 * a result. lastOrder reads the newest order. Alipay answers through PayTask, whose next result a
 * test can set in advance, while WeChat is answered by calling onResp on WXPayEntryActivity
 * directly. The tests expect status 10 to become 11 after a normal payment and 12 after an urgent
 * one.
 */
package cn.jalnotix.reward;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import com.alibaba.fastjson.JSONObject;
import com.alipay.sdk.app.PayTask;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.Collections;

import cn.jalnotix.reward.pay.ui.PayActivity;
import cn.jalnotix.reward.ui.user.money.UserCoinActivity;
import rewardserver.RewardServer;
import rewardserver.Store;

/** Job 9: pay for a published reward through PayActivity against the stand-in. */
@RunWith(RobolectricTestRunner.class)
public class PayTest {

    private final RewardServer server = TestServer.get();

    /** An unpaid reward of the account, as reward/publish stores one. */
    private JSONObject unpaidReward(Store.Account boss, double amount, boolean urgent) {
        JSONObject reward = new JSONObject();
        // nextId keeps each test's reward id unique in the shared store.
        long id = server.store.nextId();
        reward.put("id", id);
        reward.put("mid", boss.mid);
        reward.put("title", "代取快递");
        reward.put("status", 10);
        reward.put("rewardAmount", amount);
        reward.put("isUrgent", urgent);
        server.store.rewards.put(id, reward);
        return reward;
    }

    /** PayActivity as ActivityPublishNewReward starts it (PayActivity.start, request 4). */
    private PayActivity payScreen(String amount, JSONObject reward) {
        // start needs an activity to start from, so a plain one is built as the host.
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        PayActivity.start(host, amount, "发布悬赏支付赏金", reward.getLongValue("id"), reward.getBooleanValue("isUrgent"));
        // start launches the screen for a result, so the Intent is taken from the
        // started-for-result queue.
        Intent intent = shadowOf(host).getNextStartedActivityForResult().intent;
        return Robolectric.buildActivity(PayActivity.class, intent).setup().get();
    }

    private JSONObject lastOrder() {
        JSONObject last = null;
        // Returns the last value the map iterates over, which the tests treat as the newest order,
        // or null when there are no orders.
        for (JSONObject order : server.store.orders.values()) {
            last = order;
        }
        return last;
    }

    @Test
    public void alipayAnswersUnpaidUntilTestSetsPaidThenTradeIsConfirmed() {
        Store.Account me = TestServer.signIn();
        JSONObject reward = unpaidReward(me, 33.33, true);

        // urgent: 33.33 plus the 10% fee, rounded to cents; the stand-in takes that amount
        PayActivity pay = payScreen("33.33", reward);
        // The urgent fee adds 10%: 33.33 × 1.1 = 36.663, which rounds to 36.66, and the stored
        // order carries that same amount.
        assertEquals("36.66", pay.getIntent().getStringExtra("value"));
        assertTrue(pay.getIntent().getStringExtra("desc").contains("33.33 + 紧急费用: "));
        // Ticking alipay_check selects Alipay. Without it, submit takes the WeChat path, as the
        // next test shows.
        pay.findViewById(R.id.alipay_check).performClick();
        pay.findViewById(R.id.pay_submit).performClick();
        // With no result set, PayTask answers 6001 and the screen shows that code as a toast. The
        // screen finishes as cancelled, the order stays unpaid and the reward stays at 10.
        TestServer.await("unpaid answer", pay::isFinishing);
        assertEquals(Activity.RESULT_CANCELED, shadowOf(pay).getResultCode());
        assertEquals("6001", ShadowToast.getTextOfLatestToast());
        JSONObject order = lastOrder();
        assertEquals(reward.getLongValue("id"), order.getLongValue("rewardId"));
        assertEquals(36.66, order.getDoubleValue("amount"), 0.0001);
        assertEquals("unpaid", order.getString("status"));
        assertEquals(10, reward.getIntValue("status"));

        // a test's own paid answer: the trade is confirmed and the urgent reward goes out (12)
        PayActivity again = payScreen("33.33", reward);
        again.findViewById(R.id.alipay_check).performClick();
        // The result is set before submit, so the next Alipay call answers 9000.
        PayTask.setNextResult(Collections.singletonMap("resultStatus", "9000"));
        again.findViewById(R.id.pay_submit).performClick();
        TestServer.await("paid answer", again::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(again).getResultCode());
        assertEquals("paid", lastOrder().getString("status"));
        assertEquals(12, reward.getIntValue("status"));
        // the payment is in the payer's money records, as the wallet lists them
        UserCoinActivity wallet = Robolectric.buildActivity(UserCoinActivity.class,
                new Intent().putExtra("from", "from_money")).setup().get();
        // The wallet lists the payment as a negative amount under the reward's title.
        TestServer.await("payment record", () -> CoinTest.texts(wallet).contains("-36.66"));
        assertTrue(CoinTest.texts(wallet).contains("代取快递"));
    }

    @Test
    public void wechatOrderStaysUnpaidUntilWechatAnswersThroughPayEntry() {
        Store.Account me = TestServer.signIn();
        JSONObject reward = unpaidReward(me, 20, false);
        PayActivity pay = payScreen("20", reward);
        // No payment method is ticked, so submit takes the WeChat path, and the resulting order
        // has type 2.
        pay.findViewById(R.id.pay_submit).performClick();
        TestServer.await("wechat order", () -> lastOrder() != null
                && lastOrder().getLongValue("rewardId") == reward.getLongValue("id"));
        assertEquals(2, lastOrder().getIntValue("type"));
        assertEquals(20.0, lastOrder().getDoubleValue("amount"), 0.0001);
        // Running the main looper's queued tasks shows that nothing finishes the screen until
        // WeChat answers.
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(pay.isFinishing());
        assertEquals(10, reward.getIntValue("status"));

        // the test answers as WeChat would, through WXPayEntryActivity
        com.tencent.mm.opensdk.modelpay.PayResp paid = new com.tencent.mm.opensdk.modelpay.PayResp();
        // errCode 0 reports a successful payment. Since the reward is not urgent, its status must
        // become 11.
        paid.errCode = 0;
        Robolectric.buildActivity(cn.jalnotix.reward.wxapi.WXPayEntryActivity.class).setup().get().onResp(paid);
        TestServer.await("trade confirmed", pay::isFinishing);
        assertEquals(11, reward.getIntValue("status"));
    }

    @Test
    public void refusedOrderOrMissingRewardEndsUnpaid() {
        Store.Account me = TestServer.signIn();
        JSONObject reward = unpaidReward(me, 15, false);
        // Setting status 11 marks the reward as paid already, so the server refuses to create an
        // order for it.
        reward.put("status", 11);
        int orders = server.store.orders.size();

        // the stand-in refuses an order for a reward that is paid already
        PayActivity pay = payScreen("15", reward);
        pay.findViewById(R.id.alipay_check).performClick();
        pay.findViewById(R.id.pay_submit).performClick();
        TestServer.await("refused order", pay::isFinishing);
        assertEquals("服务端订单返回失败，请稍后重试", ShadowToast.getTextOfLatestToast());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(pay).getResultCode());

        // no reward id: nothing is sent and the screen stays
        PayActivity noReward = Robolectric.buildActivity(PayActivity.class,
                new Intent().putExtra("value", "15.0")).setup().get();
        noReward.findViewById(R.id.pay_submit).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("支付异常,请返回重试", ShadowToast.getTextOfLatestToast());
        assertFalse(noReward.isFinishing());
        assertEquals(orders, server.store.orders.size());
    }
}
