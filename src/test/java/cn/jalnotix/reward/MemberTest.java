/*
 * Drives MemberActivity, ActivityFollowerList and ActivityFansList as Robolectric activities
 * against the shared in-process RewardServer, and checks both the views and the server's Store.
 * Each test creates accounts through the MeTabTest helpers and sometimes starts MainActivity and
 * logs in. It then opens the screens and polls with TestServer.await until their asynchronous
 * replies reach the views. follows reads the Store's follows map while holding the Store's lock,
 * because server threads write that map while the test reads it. Call order matters: logging in
 * before opening a member page decides how the follow button answers, and the paging tests seed
 * the follows map before any list screen loads.
 */
package cn.jalnotix.reward;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.alibaba.fastjson.JSONObject;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.concurrent.Semaphore;

import cn.jalnotix.reward.ui.main.MainActivity;
import cn.jalnotix.reward.ui.user.fans.ActivityFansList;
import cn.jalnotix.reward.ui.user.follower.ActivityFollowerList;
import cn.jalnotix.reward.ui.user.member.MemberActivity;
import rewardserver.RewardEndpoints;
import rewardserver.RewardServer;
import rewardserver.Store;

/** Job 17: another member's page, follow and unfollow, the follow and fans lists. */
@RunWith(RobolectricTestRunner.class)
public class MemberTest {

    /** Opens the member page as the app's comment rows do: by member id only. */
    private static MemberActivity openMember(Activity from, long mid) {
        // The null argument leaves only the member id in the Intent. The started Intent is taken
        // from the shadow and built into a real activity, and setup runs it through create, start
        // and resume.
        MemberActivity.start(from, null, mid);
        Intent intent = shadowOf(from).getNextStartedActivity();
        return Robolectric.buildActivity(MemberActivity.class, intent).setup().get();
    }

    /**
     * The member page, the follow list and the fans list all use this id for their list, so one
     * lookup serves all three screens.
     */
    private static RecyclerView list(Activity activity) {
        return activity.findViewById(R.id.member_list_recycler_view);
    }

    /**
     * follows maps a follower's mid to the set of mids that account follows. getOrDefault with an
     * empty set makes an account that has no entry count as following nobody, so the lookup never
     * hits null.
     */
    private static boolean follows(Store.Account follower, Store.Account followed) {
        synchronized (TestServer.get().store) {
            return TestServer.get().store.follows.getOrDefault(follower.mid, Collections.emptySet()).contains(followed.mid);
        }
    }

    @Test
    public void followAMemberSeeItInBothListsThenUnfollow() {
        Store store = TestServer.get().store;
        Store.Account other = MeTabTest.newUser("别人家的");
        // The reward is written straight into the store for the other account, so that account's
        // first pager page should list exactly this one post, which the wait below matches by id.
        JSONObject reward = RewardEndpoints.newReward(store, other, "别人的悬赏", "帮我遛狗", 6);
        Store.Account me = MeTabTest.newUser("我本人");
        ActivityController<MainActivity> main = MeTabTest.startMain();
        // Logging in before the member page opens makes the later follow click act for this
        // account.
        MeTabTest.logInFromMeTab(main, me);

        MemberActivity member = openMember(main.get(), other.mid);
        View page = member.getWindow().getDecorView();
        // The header name is filled only after the member request answers, so the test polls for
        // it instead of reading it at once.
        TestServer.await("member", () -> "别人家的".equals(MeTabTest.text(page, R.id.member_header_name)));
        ViewPager pager = member.findViewById(R.id.member_info_viewpager);
        TestServer.await("their posts", () -> MeTabTest.postIds(MeTabTest.page(pager, 0))
                .equals(Collections.singletonList(reward.getLongValue("id"))));

        // Once the server accepts the follow, the cancel-follow button becomes visible. The Store
        // check then confirms that the change reached the server and not only the view.
        member.findViewById(R.id.member_toolbar_btn_follow).performClick();
        TestServer.await("followed", () -> member.findViewById(R.id.member_toolbar_cancel_follow).getVisibility() == View.VISIBLE);
        assertTrue(follows(me, other));

        // my follow list, from the header of my me tab; their fans list
        main.pause().resume();
        // The favor layout's second child holds the label text. Clicking the layout must start
        // ActivityFollowerList, which is checked by class name before the Intent is built into a
        // screen.
        android.view.ViewGroup favor = MeTabTest.meTab(main.get()).getView().findViewById(R.id.total_favor_layout);
        assertEquals("关注", ((android.widget.TextView) favor.getChildAt(1)).getText().toString());
        favor.performClick();
        Intent followIntent = shadowOf(main.get()).getNextStartedActivity();
        assertEquals(ActivityFollowerList.class.getName(), followIntent.getComponent().getClassName());
        ActivityFollowerList followList = Robolectric.buildActivity(ActivityFollowerList.class, followIntent).setup().get();
        TestServer.await("follow list", () -> list(followList).getAdapter().getItemCount() == 1);
        assertTrue(MeTabTest.rowTexts(list(followList)).contains("别人家的"));
        // The fans list is opened directly, with key_member_id set to the other account, so it
        // lists that account's followers. Its single row must be the logged-in user.
        ActivityFansList fans = Robolectric.buildActivity(ActivityFansList.class,
                new Intent().putExtra("key_member_id", other.mid)).setup().get();
        TestServer.await("fans list", () -> list(fans).getAdapter().getItemCount() == 1);
        assertTrue(MeTabTest.rowTexts(list(fans)).contains("我本人"));

        // Cancelling swaps the buttons back and must also remove the entry from the server's
        // follows map.
        member.findViewById(R.id.member_toolbar_cancel_follow).performClick();
        TestServer.await("unfollowed", () -> member.findViewById(R.id.member_toolbar_btn_follow).getVisibility() == View.VISIBLE);
        assertFalse(follows(me, other));
    }

    @Test
    public void followAndFansListsPageThroughMoreThanOnePage() {
        Store store = TestServer.get().store;
        Store.Account me = MeTabTest.newUser("关注很多的人");
        Store.Account star = MeTabTest.newUser("明星");
        LinkedHashSet<Long> followed = new LinkedHashSet<>();
        // Each of the 25 new accounts follows the star, and their mids are gathered in insertion
        // order to become this user's follow set. Both lists therefore hold 25 entries.
        for (int i = 0; i < 25; i++) {
            Store.Account account = MeTabTest.newUser("路人" + i);
            followed.add(account.mid);
            store.follows.computeIfAbsent(account.mid, k -> new LinkedHashSet<>()).add(star.mid);
        }
        store.follows.put(me.mid, followed);
        // No one logs in here; both list screens are opened by member id alone.
        MeTabTest.startMain();

        ActivityFollowerList follows = Robolectric.buildActivity(ActivityFollowerList.class,
                new Intent().putExtra("key_member_id", me.mid)).setup().get();
        // The waits expect 20 rows after the first load and 25 after autoLoadMore, so a second
        // page must add its 5 rows to the first page rather than replace them.
        TestServer.await("first follow page", () -> list(follows).getAdapter().getItemCount() == 20);
        ((SmartRefreshLayout) follows.findViewById(R.id.member_list_refresh_layout)).autoLoadMore();
        TestServer.await("second follow page", () -> list(follows).getAdapter().getItemCount() == 25);

        ActivityFansList fans = Robolectric.buildActivity(ActivityFansList.class,
                new Intent().putExtra("key_member_id", star.mid)).setup().get();
        TestServer.await("first fans page", () -> list(fans).getAdapter().getItemCount() == 20);
        ((SmartRefreshLayout) fans.findViewById(R.id.member_list_refresh_layout)).autoLoadMore();
        TestServer.await("second fans page", () -> list(fans).getAdapter().getItemCount() == 25);
    }

    @Test
    public void followingOneselfOrAsAGuestIsRefused() {
        Store.Account other = MeTabTest.newUser("被关注的人");
        ActivityController<MainActivity> main = MeTabTest.startMain();
        // No one is logged in yet, so the follow click must be refused with the login toast, which
        // the wait matches by its text.
        MemberActivity asGuest = openMember(main.get(), other.mid);
        asGuest.findViewById(R.id.member_toolbar_btn_follow).performClick();
        TestServer.await("guest refused", () -> "请先登录".equals(ShadowToast.getTextOfLatestToast()));

        Store.Account me = MeTabTest.newUser("自恋的人");
        MeTabTest.logInFromMeTab(main, me);
        // The same user's own page is opened after login. The follow click must give the
        // self-follow toast, no self entry may appear in the Store, and the follow button stays
        // visible because the cancel button never replaces it.
        MemberActivity own = openMember(main.get(), me.mid);
        TestServer.await("own page", () -> "自恋的人".equals(MeTabTest.text(own.getWindow().getDecorView(), R.id.member_header_name)));
        own.findViewById(R.id.member_toolbar_btn_follow).performClick();
        TestServer.await("self refused", () -> "不能关注自己".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(follows(me, me));
        assertEquals(View.VISIBLE, own.findViewById(R.id.member_toolbar_btn_follow).getVisibility());
    }

    @Test
    public void memberPageWithoutItsMemberIgnoresChatAndWalletTaps() {
        // A user is signed in here, so the taps below are tested with no member loaded rather than
        // with no login.
        TestServer.signIn();
        // a member the server doesn't have: the page stays without member info
        MemberActivity page = openMember(Robolectric.buildActivity(Activity.class).setup().get(),
                TestServer.get().store.nextId());
        // nextId gives an id that no account holds, so the member request finds no one. Neither
        // tap may then start a screen, and the shadow's queue of started activities stays empty.
        page.findViewById(R.id.member_toolbar_btn_chat).performClick();
        page.findViewById(R.id.total_money_layout).performClick();
        assertNull(shadowOf(page).getNextStartedActivity());
    }

    @Test
    public void followListRepliesReachNoScreenThatIsRecreatedOrClosed() {
        RewardServer server = TestServer.get();
        Store.Account me = MeTabTest.newUser("慢的关注列表");
        // This user follows exactly one new account, so a reply that reaches a screen shows one
        // row.
        server.store.follows.put(me.mid, new LinkedHashSet<>(Collections.singleton(MeTabTest.newUser("被关注的").mid)));
        TestServer.signIn();
        Intent intent = new Intent().putExtra("key_member_id", me.mid);
        // the follow list answers once released: both screens below are gone before their replies
        Semaphore held = new Semaphore(0);
        // A one-element array lets the lambda read the endpoint that is assigned only after the
        // lambda is built.
        RewardServer.Endpoint[] real = new RewardServer.Endpoint[1];
        real[0] = server.on("user/attention/list", call -> {
            held.acquireUninterruptibly();
            held.release();
            return real[0].answer(call);
        });
        try {
            ActivityController<ActivityFollowerList> rotated = Robolectric.buildActivity(ActivityFollowerList.class, intent).setup();
            // This adapter belongs to the activity that recreate replaces. Its reply must not fill
            // it, so it must still show zero rows at the end.
            RecyclerView.Adapter beforeRotation = list(rotated.get()).getAdapter();
            rotated.recreate();
            ActivityController<ActivityFollowerList> closed = Robolectric.buildActivity(ActivityFollowerList.class, intent).setup();
            RecyclerView.Adapter closedList = list(closed.get()).getAdapter();
            // This screen is destroyed while its request is still held, so its reply can only
            // arrive after destroy.
            closed.pause().stop().destroy();
            // One permit frees the first held call, and since each call passes the permit on, all
            // the held calls go through.
            held.release();
            TestServer.await("recreated list", () -> list(rotated.get()).getAdapter().getItemCount() == 1);
            // After the recreated list fills, the test waits a further 500 ms so the other held
            // replies have time to land before the old adapters are checked for zero rows.
            long settled = System.currentTimeMillis() + 500;
            TestServer.await("other replies", () -> System.currentTimeMillis() > settled);
            assertEquals(0, beforeRotation.getItemCount());
            assertEquals(0, closedList.getItemCount());
        } finally {
            // The extra release frees any call still blocked after an early failure, and putting
            // the original endpoint back lets later tests get normal answers.
            held.release();
            server.on("user/attention/list", real[0]);
        }
    }
}
