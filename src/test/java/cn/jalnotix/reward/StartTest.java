/*
 * Drives the app from a cold start against the in-process reward server. The server is seeded with
 * one navigation tag and two rewards. The splash screen then runs until it starts the main screen.
 * The test then checks the guest account the splash registered, the five bottom tabs, the home
 * tab's tag bar and the first tag's feed. Every condition wait goes through TestServer.await,
 * which idles the main looper, because the app's requests answer on other threads.
 */
package cn.jalnotix.reward;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TabHost;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowTabHost;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import cn.jalnotix.reward.account.AccountConfig;
import cn.jalnotix.reward.common.manager.AppProvider;
import cn.jalnotix.reward.ui.main.MainActivity;
import cn.jalnotix.reward.ui.splash.SplashActivity;
import cn.jalnotix.reward.data.IPostVisitable;
import cn.jalnotix.reward.data.post.RewardDataBean;
import cn.jalnotix.reward.ui.recommend.RecommendFragment;
import rewardserver.RewardEndpoints;
import rewardserver.RewardServer;
import rewardserver.Store;

/** Job 1: the app starts against the server stand-in, as the README's start command runs it. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @Test
    public void splashRegistersGuestAndOpensMainWithFiveTabsAndServerTags() {
        RewardServer server = TestServer.get();
        // The id 77 is only a key in the navigation map; the assertions below use the map's
        // values, so the screen must show whatever text the map holds.
        server.store.navigation.put(77L, "附近悬赏");
        Store.Account boss = server.store.newAccount(false);
        // The second reward, with amount 50, is created after the first, so a newest-first feed
        // puts it at row 0, which is what the feed check at the end asserts.
        RewardEndpoints.newReward(server.store, boss, "代取快递", "帮忙到南门取个快递", 5);
        RewardEndpoints.newReward(server.store, boss, "修水管", "厨房水管漏水，求师傅", 50);

        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class,
                new Intent(Intent.ACTION_MAIN)).setup().get();
        // Advances the paused main looper's clock by ten seconds so a delayed start of the next
        // screen, posted by the splash, actually runs; without it getNextStartedActivity may still
        // be null.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
        Intent next = shadowOf(splash).getNextStartedActivity();
        assertNotNull("splash opened nothing", next);
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());

        // the device registered as a guest on the stand-in, and the account store holds it
        final AccountConfig account = AppProvider.getAccountManager();
        // The guest register can still be in flight after the splash has moved on, so the server's
        // token index is polled before the account is read.
        TestServer.await("guest register", () -> server.store.byToken(account.getToken()) != null);
        Store.Account guest = server.store.byToken(account.getToken());
        assertTrue(guest.guest);
        assertEquals(guest.mid, account.getMemberId());

        // The main screen is built from the very intent the splash started, so any extras the
        // splash put there reach it.
        MainActivity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
        TabHost tabs = main.findViewById(R.id.main_tab_host);
        ShadowTabHost shadow = shadowOf(tabs);
        // The middle tab has no text label, so its expected title and tag are both empty strings;
        // the label lookup below maps a missing tab_tv_text view to the empty string.
        String[] titles = {main.getString(R.string.main_tab_home), main.getString(R.string.main_tab_billboard), "",
                main.getString(R.string.main_tab_message), main.getString(R.string.main_tab_me)};
        String[] tags = {"home", "billboard", "", "message", "me"};
        List<String> shown = new ArrayList<>();
        for (int i = 0; i < tags.length; i++) {
            TabHost.TabSpec spec = shadow.getSpecByTag(tags[i]);
            assertNotNull("tab " + tags[i], spec);
            TextView label = shadowOf(spec).getIndicatorAsView().findViewById(R.id.tab_tv_text);
            assertEquals(titles[i], label == null ? "" : label.getText().toString());
            shown.add(titles[i]);
        }
        assertEquals("home", tabs.getCurrentTabTag());

        // the home tab's tag bar shows the stand-in's navigation tags
        Fragment home = main.getSupportFragmentManager().findFragmentByTag("home");
        List<String> texts = new ArrayList<>();
        // The list is cleared on every poll because collectTexts only appends; without clearing,
        // texts from an earlier layout would stay and could satisfy the check falsely.
        TestServer.await("home tags", () -> {
            texts.clear();
            collectTexts(home.getView(), texts);
            return texts.containsAll(server.store.navigation.values());
        });
        // and the first tag's page lists the stand-in's rewards, newest first
        RecommendFragment page = FeedTest.openTag(main, server.store.navigation.values().iterator().next());
        // At least two rows are awaited so both seeded rewards are present; every row is cast to
        // RewardDataBean, so any other kind of row in this feed would fail with a
        // ClassCastException.
        TestServer.await("home feed", () -> FeedTest.rows(page).size() >= 2);
        List<String> feed = new ArrayList<>();
        for (IPostVisitable post : FeedTest.rows(page)) {
            feed.add(((RewardDataBean) post).title + ": " + ((RewardDataBean) post).content);
        }
        assertEquals("修水管: 厨房水管漏水，求师傅", feed.get(0));
        System.out.println("Main screen tabs: " + shown + "\nHome tags: " + server.store.navigation.values()
                + "\nHome feed, first page: " + feed);
    }

    /**
     * Depth-first walk that appends the text of every TextView under view, parents before children
     * and children in index order; a null view adds nothing because instanceof is false for null.
     */
    static void collectTexts(View view, List<String> out) {
        if (view instanceof TextView) {
            out.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collectTexts(((ViewGroup) view).getChildAt(i), out);
            }
        }
    }
}
