/*
 * Builds MainActivity directly, after TestServer.get() has prepared the server, and checks its
 * bottom TabHost and back handling. The publish tab is the one with the empty tag. Selecting it
 * starts another activity and leaves the home tab current, whether the account manager reports
 * logged in or not. Tab labels are read through Robolectric's TabHost shadow so their text colours
 * can be compared with the app's colour resources.
 */
package cn.jalnotix.reward;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.widget.TabHost;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import cn.jalnotix.reward.common.manager.AppProvider;
import cn.jalnotix.reward.ui.login.LoginActivity;
import cn.jalnotix.reward.ui.main.MainActivity;
import cn.jalnotix.reward.ui.publish.ActivityPublishNewReward;

/** The bottom tabs: the publish action tab asks a logged-out user to log in; selection colours; back. */
@RunWith(RobolectricTestRunner.class)
public class MainTabsTest {

    @Test
    public void publishTabOpensLoginWhenLoggedOutAndPublishWhenLoggedIn() {
        TestServer.get();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        TabHost tabs = main.findViewById(R.id.main_tab_host);

        // The empty tag belongs to the publish action; selecting it must not switch tabs.
        tabs.setCurrentTabByTag("");
        assertEquals(LoginActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        assertEquals("home", tabs.getCurrentTabTag());

        // Only the local flag is set; no server login takes place.
        AppProvider.getAccountManager().setLoggedIn(true);
        tabs.setCurrentTabByTag("");
        // getNextStartedActivity consumes the queue, so this reads the second start rather than
        // the login one again.
        assertEquals(ActivityPublishNewReward.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        assertEquals("home", tabs.getCurrentTabTag());
    }

    @Test
    public void selectedTabTitleTakesTheHighlightColour() {
        TestServer.get();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        TabHost tabs = main.findViewById(R.id.main_tab_host);
        tabs.setCurrentTabByTag("me");
        int highlight = main.getResources().getColor(R.color.CH_1);
        int normal = main.getResources().getColor(R.color.main_bottom_text_normal);
        assertEquals(highlight, label(tabs, "me").getCurrentTextColor());
        assertEquals(normal, label(tabs, "home").getCurrentTextColor());
    }

    @Test
    public void backClosesOneFragmentOfTheBackStackAtATime() {
        TestServer.get();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        FragmentManager fragments = main.getSupportFragmentManager();
        // Two back-stack entries, so one back press leaves one entry and the activity stays open.
        fragments.beginTransaction().add(new Fragment(), "first").addToBackStack(null).commit();
        fragments.beginTransaction().add(new Fragment(), "second").addToBackStack(null).commit();
        fragments.executePendingTransactions();

        main.onBackPressed();
        // Idling the main looper lets the asynchronous pop run before the count is read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, fragments.getBackStackEntryCount());
        assertFalse(main.isFinishing());
    }

    private static TextView label(TabHost tabs, String tag) {
        // The indicator view comes from the tab spec's shadow, and tab_tv_text is the label inside
        // it.
        return shadowOf(shadowOf(tabs).getSpecByTag(tag)).getIndicatorAsView().findViewById(R.id.tab_tv_text);
    }
}
