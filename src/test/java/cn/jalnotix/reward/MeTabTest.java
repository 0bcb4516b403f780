/*
 * Holds helpers that other tests share: making accounts, starting the app as a guest, opening the
 * me tab, logging in from it, and reading post ids and row texts out of the tab's pages. The main
 * test seeds the server store with a reward of the user's, a reward on which the user is a hunter,
 * and a comment. It logs in from the me tab and waits for the header and the three pager pages to
 * show them. It then changes the store and pull-refreshes. The guest test checks that the lists
 * are hidden and that settings leads to login.
 */
package cn.jalnotix.reward;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TabHost;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import cn.jalnotix.reward.common.manager.AppProvider;
import cn.jalnotix.reward.data.IPostVisitable;
import cn.jalnotix.reward.ui.login.LoginActivity;
import cn.jalnotix.reward.ui.main.MainActivity;
import cn.jalnotix.reward.ui.postlist.PostListAdapter;
import cn.jalnotix.reward.ui.splash.SplashActivity;
import cn.jalnotix.reward.ui.user.money.UserCoinActivity;
import cn.jalnotix.reward.ui.user.post.FragmentPostList;
import rewardserver.RewardEndpoints;
import rewardserver.Store;

/** Job 14: the me tab shows the logged-in account's profile, posts and comments, and refreshes. */
@RunWith(RobolectricTestRunner.class)
public class MeTabTest {

    /**
     * Counter mixed into each phone so that two accounts made within the same microsecond still
     * differ.
     */
    private static int phones = 0;

    /** A registered account on the stand-in with its own phone and password "secret1". */
    static Store.Account newUser(String nickname) {
        Store.Account account = TestServer.get().store.newAccount(false);
        // The phone is 139 plus eight digits of (microseconds + counter) mod 100000000. A sum of
        // 1234567890123 gives 13967890123, and 42 is zero-padded to 13900000042.
        account.phone = String.format("139%08d", (System.nanoTime() / 1000 + phones++) % 100000000);
        account.password = "secret1";
        account.nickname = nickname;
        return account;
    }

    /** Launches the app from the splash, as a guest, and returns the main screen's controller. */
    static ActivityController<MainActivity> startMain() {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class,
                new Intent(Intent.ACTION_MAIN)).setup().get();
        // Runs the main looper ten seconds ahead so the splash's posted work, including the start
        // of the next screen, has run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
        Intent next = shadowOf(splash).getNextStartedActivity();
        // The guest session is ready once the server can resolve the app's token to an account.
        TestServer.await("guest", () -> TestServer.get().store.byToken(AppProvider.getAccountManager().getToken()) != null);
        // The main screen is built from the intent the splash started, so its extras are kept.
        return Robolectric.buildActivity(MainActivity.class, next).setup();
    }

    /** Shows the me tab and returns its fragment. */
    static Fragment meTab(MainActivity main) {
        ((TabHost) main.findViewById(R.id.main_tab_host)).setCurrentTabByTag("me");
        // Idling runs the tab's pending fragment transaction so the fragment can be found by its
        // tag.
        shadowOf(Looper.getMainLooper()).idle();
        return main.getSupportFragmentManager().findFragmentByTag("me");
    }

    /** From the guest's me tab: the avatar opens LoginActivity, which logs the account in. */
    static void logInFromMeTab(ActivityController<MainActivity> main, Store.Account account) {
        Fragment me = meTab(main.get());
        me.getView().findViewById(R.id.member_header_avatar).performClick();
        // The avatar tap must start LoginActivity, which is then built from that very intent.
        Intent intent = shadowOf(main.get()).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), intent.getComponent().getClassName());
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class, intent).setup().get();
        ((TextView) login.findViewById(R.id.login_phone)).setText(account.phone);
        ((TextView) login.findViewById(R.id.login_password)).setText(account.password);
        login.findViewById(R.id.login_submit).performClick();
        TestServer.await("login", () -> login.isFinishing());
        assertEquals(account.mid, AppProvider.getAccountManager().getMemberId());
        // Cycles the main screen through pause and resume, as returning from the login screen
        // would.
        main.pause().resume();
    }

    static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /** The posts the page's adapter holds. */
    static List<Long> postIds(Fragment page) {
        try {
            // FragmentPostList keeps its adapter in a private field that is read by reflection; if
            // the field is missing, the lookup fails as an AssertionError.
            java.lang.reflect.Field field = FragmentPostList.class.getDeclaredField("adapter");
            field.setAccessible(true);
            List<Long> ids = new ArrayList<>();
            for (IPostVisitable post : ((PostListAdapter) field.get(page)).getPosts()) {
                ids.add(post.getId());
            }
            return ids;
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    /** The page at position of the pager, made visible. */
    static Fragment page(ViewPager pager, int position) {
        pager.setCurrentItem(position);
        shadowOf(Looper.getMainLooper()).idle();
        return (Fragment) pager.getAdapter().instantiateItem(pager, position);
    }

    /** A comment of the account on the reward, stored under CommentBean's keys. */
    static JSONObject comment(Store store, Store.Account author, JSONObject reward, String text) {
        JSONObject comment = new JSONObject();
        // ct is in seconds: a currentTimeMillis of 1700000000123 becomes 1700000000.
        long id = store.nextId();
        comment.put("id", id);
        comment.put("pid", reward.getLongValue("id"));
        comment.put("mid", author.mid);
        comment.put("nickName", author.nickname);
        comment.put("review", text);
        comment.put("ct", System.currentTimeMillis() / 1000);
        comment.put("sourceId", 0);
        comment.put("_root", 0);
        comment.put("_votes", new JSONObject());
        store.comments.put(id, comment);
        return comment;
    }

    /** The texts shown by the list's rows, laid out. */
    static List<String> rowTexts(RecyclerView list) {
        // RecyclerView only creates and binds rows during layout, so a fixed 480 by 4000 pixel
        // pass is run before the texts are collected.
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 4000);
        List<String> texts = new ArrayList<>();
        StartTest.collectTexts(list, texts);
        return texts;
    }

    @Test
    public void meTabShowsMyProfilePostsAndCommentsAndPullRefreshes() {
        Store store = TestServer.get().store;
        Store.Account me = newUser("我的名字");
        Store.Account boss = newUser("老板");
        JSONObject mine = RewardEndpoints.newReward(store, me, "我发的悬赏", "帮我取快递", 8);
        JSONObject joined = RewardEndpoints.newReward(store, boss, "他的悬赏", "帮忙搬家", 20);
        // The hunter entry links the user's mid to the boss's reward, which makes that reward the
        // participated page's only post.
        JSONObject hunter = new JSONObject();
        hunter.put("rewardId", joined.getLongValue("id"));
        hunter.put("id", me.mid);
        store.hunters.add(hunter);
        comment(store, me, joined, "我来接这个单");

        ActivityController<MainActivity> main = startMain();
        Fragment tab = meTab(main.get());
        // Before login, the header shows the guest name.
        assertEquals("游客", text(tab.getView(), R.id.member_header_name));
        logInFromMeTab(main, me);

        View view = tab.getView();
        TestServer.await("header", () -> "我的名字".equals(text(view, R.id.member_header_name)));
        // Once logged in, the wallet opens UserCoinActivity.
        view.findViewById(R.id.total_money_layout).performClick();
        assertEquals(UserCoinActivity.class.getName(),
                shadowOf(main.get()).getNextStartedActivity().getComponent().getClassName());
        ViewPager pager = view.findViewById(R.id.mine_viewpager);
        assertEquals(View.VISIBLE, pager.getVisibility());
        Fragment published = page(pager, 0);
        TestServer.await("my posts", () -> postIds(published).contains(mine.getLongValue("id")));
        // Only the user's own reward is published; the joined one must not appear here.
        assertEquals(1, postIds(published).size());
        Fragment participated = page(pager, 1);
        TestServer.await("joined posts", () -> postIds(participated).equals(
                java.util.Collections.singletonList(joined.getLongValue("id"))));
        Fragment comments = page(pager, 2);
        RecyclerView commentList = comments.getView().findViewById(R.id.member_comment_list);
        TestServer.await("my comments", () -> commentList.getAdapter().getItemCount() == 1);
        assertTrue(rowTexts(commentList).contains("我来接这个单"));

        // pull to refresh on the posts page: the header and the list show what changed since
        pager.setCurrentItem(0);
        // The changes are made on the server after the first load, so only a refresh can bring
        // them in.
        me.nickname = "改过的名字";
        JSONObject fresh = RewardEndpoints.newReward(store, me, "新悬赏", "刚发的", 3);
        ((SmartRefreshLayout) view.findViewById(R.id.mine_refresh_layout)).autoRefresh();
        // The order is asserted as newest first: the fresh reward before the earlier one.
        TestServer.await("refreshed", () -> "改过的名字".equals(text(view, R.id.member_header_name))
                && postIds(published).equals(java.util.Arrays.asList(fresh.getLongValue("id"),
                mine.getLongValue("id"))));
    }

    @Test
    public void guestMeTabHidesTheListsAndAsksToLogIn() {
        ActivityController<MainActivity> main = startMain();
        Fragment tab = meTab(main.get());
        assertEquals(View.GONE, tab.getView().findViewById(R.id.mine_viewpager).getVisibility());
        // the wallet is the owner's only: a guest's tap opens nothing, the settings icon asks to log in
        tab.getView().findViewById(R.id.total_money_layout).performClick();
        tab.getView().findViewById(R.id.toolbar_icon_right).performClick();
        assertEquals(LoginActivity.class.getName(),
                shadowOf(main.get()).getNextStartedActivity().getComponent().getClassName());
        // Held while reading so the lookup doesn't interleave with other code that synchronizes on
        // the store.
        synchronized (TestServer.get().store) {
            assertTrue(TestServer.get().store.byToken(AppProvider.getAccountManager().getToken()).guest);
        }
    }
}
