package cn.jalnotix.reward;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.TabHost;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowTabHost;

import java.time.Duration;

import cn.jalnotix.reward.ui.main.MainActivity;
import cn.jalnotix.reward.ui.splash.SplashActivity;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @Test
    public void splashOpensMainWithFiveTabs() {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class,
                new Intent(Intent.ACTION_MAIN)).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
        Intent next = shadowOf(splash).getNextStartedActivity();
        assertNotNull("splash opened nothing", next);
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());

        MainActivity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
        TabHost tabs = main.findViewById(R.id.main_tab_host);
        ShadowTabHost shadow = shadowOf(tabs);
        String[] titles = {main.getString(R.string.main_tab_home), main.getString(R.string.main_tab_billboard), "",
                main.getString(R.string.main_tab_message), main.getString(R.string.main_tab_me)};
        String[] tags = {"home", "billboard", "", "message", "me"};
        for (int i = 0; i < tags.length; i++) {
            TabHost.TabSpec spec = shadow.getSpecByTag(tags[i]);
            assertNotNull("tab " + tags[i], spec);
            TextView label = shadowOf(spec).getIndicatorAsView().findViewById(R.id.tab_tv_text);
            assertEquals(titles[i], label == null ? "" : label.getText().toString());
        }
        assertEquals("home", tabs.getCurrentTabTag());
    }
}
