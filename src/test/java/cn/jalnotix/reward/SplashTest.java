/*
 * Robolectric tests of `SplashActivity`. `keep` puts an ad into the server's splashes, refreshes
 * the splash manager and waits until the app has kept that config, so the next launched splash
 * shows it. The tests then advance the main looper by fixed times to check the skip countdown, a
 * tap on a page ad, a kept config that can't be read, and a launcher relaunch. Each test first
 * waits for the app's own startup splash config, so that config can't overwrite the one the test
 * sets.
 */
package cn.jalnotix.reward;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

import cn.jalnotix.reward.common.manager.AppProvider;
import cn.jalnotix.reward.ui.main.MainActivity;
import cn.jalnotix.reward.ui.splash.SplashActivity;
import rewardserver.RewardServer;

/** The splash: a current ad counts down whole seconds and can be skipped or tapped; a relaunch finishes. */
@RunWith(RobolectricTestRunner.class)
public class SplashTest {

    @Test
    public void currentAdCountsDownEachSecondAndSkipOpensMain() {
        // Type 1 with a 3 s duration; the expected countdown texts follow from that duration.
        keep(ad(1));
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class, new Intent(Intent.ACTION_MAIN)).setup().get();
        TextView skip = splash.findViewById(R.id.btn_skip);
        // After one second the skip button is visible and shows "跳过3s", and one second later it
        // shows "跳过2s".
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
        assertEquals(View.VISIBLE, skip.getVisibility());
        assertEquals("跳过3s", skip.getText().toString());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
        assertEquals("跳过2s", skip.getText().toString());

        // Skipping starts `MainActivity` and finishes the splash.
        skip.performClick();
        assertEquals(MainActivity.class.getName(), shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
        assertTrue(splash.isFinishing());
    }

    @Test
    public void tappingAPageAdOpensMain() {
        JSONObject page = ad(3);
        // The page ad's `data.url` points to the test server's `/ad` path.
        page.put("data", new JSONObject().fluentPut("url", "http://" + TestServer.get().hostPort() + "/ad"));
        keep(page);
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class, new Intent(Intent.ACTION_MAIN)).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
        splash.findViewById(R.id.ivSplashAd).performClick();
        Intent next = shadowOf(splash).getNextStartedActivity();
        assertNotNull("the tap opened nothing", next);
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
    }

    /** A kept splash config that can't be read gives the plain splash, which opens main. */
    @Test
    public void unreadableKeptSplashConfigStillOpensMain() {
        TestServer.get();
        TestServer.await("the start's own splash config kept", () -> AppProvider.getCommonPreferences().contains("splash_config"));
        // The kept config is overwritten with an int, so it can no longer be read as a config.
        AppProvider.getCommonPreferences().edit().putInt("splash_config", 1).commit();
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class, new Intent(Intent.ACTION_MAIN)).setup().get();
        // After 3 seconds the plain splash must have opened `MainActivity` on its own.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertEquals(MainActivity.class.getName(), shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void launcherRelaunchBroughtToFrontFinishesTheSplash() {
        TestServer.get();
        // `FLAG_ACTIVITY_BROUGHT_TO_FRONT` marks a relaunch of a task that already exists.
        Intent relaunch = new Intent(Intent.ACTION_MAIN).addFlags(Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT);
        // Only `create` runs, so the splash must already be finishing at that point.
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class, relaunch).create().get();
        assertTrue(splash.isFinishing());
    }

    /** A splash of the given type, current for an hour, shown 3 s. */
    private static JSONObject ad(int type) {
        JSONObject ad = new JSONObject();
        ad.put("type", type);
        // `et` is in seconds, one hour from now, so the ad counts as current.
        ad.put("et", System.currentTimeMillis() / 1000 + 3600);
        ad.put("dur", 3);
        return ad;
    }

    /** The app fetches the stand-in's splash config and keeps it for the next launch. */
    private static void keep(JSONObject ad) {
        RewardServer server = TestServer.get();
        // Waits for the start's own config first, so that fetch can't replace the one kept here.
        TestServer.await("the start's own splash config kept", () -> AppProvider.getCommonPreferences().contains("splash_config"));
        server.store.splashes.add(ad);
        try {
            AppProvider.getSplashManager().refresh();
            // `et > 0` shows the refreshed config was read and kept; the ad is then removed from
            // the Store so later tests don't fetch it.
            TestServer.await("splash config", () -> AppProvider.getSplashManager().getSplashInfo().et > 0);
        } finally {
            server.store.splashes.remove(ad);
        }
    }
}
