package cn.jalnotix.reward;

import static org.junit.Assert.assertEquals;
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

/** The splash: a current ad counts down whole seconds and can be skipped; a relaunch finishes. */
@RunWith(RobolectricTestRunner.class)
public class SplashTest {

    @Test
    public void currentAdCountsDownEachSecondAndSkipOpensMain() {
        RewardServer server = TestServer.get();
        TestServer.await("the start's own splash config kept", () -> AppProvider.getCommonPreferences().contains("splash_config"));
        JSONObject ad = new JSONObject();
        ad.put("type", 1);
        ad.put("et", System.currentTimeMillis() / 1000 + 3600);
        ad.put("dur", 3);
        server.store.splashes.add(ad);
        try {
            // the app keeps the config it fetches for the next launch
            AppProvider.getSplashManager().refresh();
            TestServer.await("splash config", () -> AppProvider.getSplashManager().getSplashInfo().et > 0);
        } finally {
            server.store.splashes.remove(ad);
        }
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class, new Intent(Intent.ACTION_MAIN)).setup().get();
        TextView skip = splash.findViewById(R.id.btn_skip);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
        assertEquals(View.VISIBLE, skip.getVisibility());
        assertEquals("跳过3s", skip.getText().toString());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
        assertEquals("跳过2s", skip.getText().toString());

        skip.performClick();
        assertEquals(MainActivity.class.getName(), shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
        assertTrue(splash.isFinishing());
    }

    @Test
    public void launcherRelaunchBroughtToFrontFinishesTheSplash() {
        TestServer.get();
        Intent relaunch = new Intent(Intent.ACTION_MAIN).addFlags(Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT);
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class, relaunch).create().get();
        assertTrue(splash.isFinishing());
    }
}
