/*
 * Drives three app starts through the splash screen against the shared test server. The first
 * start runs with the invitation report forced to fail, the second after an invitation is recorded
 * for the reporting device, and the third confirms that nothing is reported again. The invitation
 * endpoint is swapped, then restored in a finally block, so later tests see the real handler.
 * Preferences persist across the starts within the test, and both the retry and the once-only
 * check depend on that.
 */
package cn.jalnotix.reward;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import cn.jalnotix.reward.account.AccountConfig;
import cn.jalnotix.reward.account.AccountManager;
import cn.jalnotix.reward.api.ApiConfig;
import cn.jalnotix.reward.common.manager.AppProvider;
import cn.jalnotix.reward.data.post.RewardDataBean;
import cn.jalnotix.reward.ui.splash.SplashActivity;
import rewardserver.RewardServer;
import rewardserver.Store;

/** Job 20: the first start reports the device once and binds the invitation it was given. */
@RunWith(RobolectricTestRunner.class)
public class InvitationTest {

    @Test
    public void failedReportIsRetriedNextStartThenTheInvitationIsKeptAndNotAskedAgain() {
        RewardServer server = TestServer.get();
        // server.on returns the handler it replaces, which is kept so the refusal can be undone
        // afterwards.
        RewardServer.Endpoint real = server.on("invitation/get", call -> {
            throw new RewardServer.Refused(-1, "busy");
        });
        // The call seen before this start is captured so the wait can tell, by identity, that a
        // new request arrived.
        RewardServer.Call earlier = server.lastCall("invitation/get");
        try {
            start();
            TestServer.await("refused report", () -> server.lastCall("invitation/get") != earlier);
        } finally {
            server.on("invitation/get", real);
        }
        assertFalse(AppProvider.getCommonPreferences().getBoolean("isInvitaionReported", false));

        // someone invited this device in between
        String device = server.lastCall("invitation/get").str("device");
        assertNotNull(device);
        Store.Account inviter = server.store.newAccount(false);
        inviter.invitationCode = "INV" + inviter.mid;
        server.store.invitations.put(device, inviter.invitationCode);

        start();
        TestServer.await("reported flag", () -> AppProvider.getCommonPreferences().getBoolean("isInvitaionReported", false));
        assertEquals(inviter.invitationCode, AccountManager.getInstance().getInvitationCode());
        // and kept for the next start, whose store is read back from the preferences
        assertEquals(inviter.invitationCode, new AccountConfig(RuntimeEnvironment.getApplication()).getInvitationCode());
        // a shared post's public link hands the code on, and not the session token
        RewardDataBean post = new RewardDataBean();
        post.id = 7;
        assertTrue(ApiConfig.buildShareUrl(post).endsWith("&&invitation=" + inviter.invitationCode));
        RewardServer.Call reported = server.lastCall("invitation/get");

        // The third start has made its requests once navigation is fetched again. Until then, an
        // unchanged invitation call would prove nothing.
        RewardServer.Call navigation = server.lastCall("user/navigation");
        start();
        TestServer.await("third start's requests", () -> server.lastCall("user/navigation") != navigation);
        // The same Call object means no new invitation request was made, as the identity checks
        // above assume.
        assertSame(reported, server.lastCall("invitation/get"));
    }

    private static void start() {
        // Launches SplashActivity as a launcher start; setup carries it through create, start and
        // resume.
        Robolectric.buildActivity(SplashActivity.class, new Intent(Intent.ACTION_MAIN)).setup();
    }
}
