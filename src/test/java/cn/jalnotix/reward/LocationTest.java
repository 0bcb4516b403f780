/*
 * Feeds a fixed fix into the location client, opens a feed tag and waits until a feed request
 * carries that latitude. It then checks the longitude, the address held by RewardLocationManager,
 * that a second splash start reuses the running client, and that fresh manager instances read the
 * saved coordinates back.
 */
package cn.jalnotix.reward;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import android.content.Intent;

import com.baidu.location.LocationClient;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import cn.jalnotix.reward.common.RewardLocationManager;
import cn.jalnotix.reward.ui.splash.SplashActivity;
import rewardserver.RewardServer;

/** Job 21: the location the device reports reaches the feed's requests. */
@RunWith(RobolectricTestRunner.class)
public class LocationTest {

    @Test
    public void reportedLocationIsSentWithTheFeedRequest() {
        // Set before the app starts, so this is the location the client reports once it runs.
        LocationClient.setTestLocation(30.59, 114.31, "武汉市洪山区");
        RewardServer server = TestServer.get();
        FeedTest.openTag(FeedTest.startMain(), server.store.navigation.values().iterator().next());
        // The poll tolerates feed requests sent before the fix arrived; only a request carrying
        // the latitude ends the wait.
        TestServer.await("feed request with the location", () -> {
            RewardServer.Call call = server.lastCall("reward/recommendList");
            return call != null && "30.59".equals(call.str("latitude"));
        });
        assertEquals("114.31", server.lastCall("reward/recommendList").str("longitude"));
        assertEquals("武汉市洪山区", RewardLocationManager.getInstance().getAddress());

        // the next start keeps the running client instead of starting another one
        LocationClient running = RewardLocationManager.getInstance().locationClient;
        Robolectric.buildActivity(SplashActivity.class, new Intent(Intent.ACTION_MAIN)).setup();
        assertSame(running, RewardLocationManager.getInstance().locationClient);
        // a new process, before its first fix, falls back to the saved location, fractions and all
        assertEquals(30.59, new RewardLocationManager().getLatitude(), 0);
        assertEquals(114.31, new RewardLocationManager().getLongitude(), 0);
    }
}
