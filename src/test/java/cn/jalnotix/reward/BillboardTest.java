/*
 * Robolectric tests of the billboard tab's two ranking pages and of the hunter list adapter. The
 * end-to-end tests seed the test server's store with rewards and hunter records, open the main
 * screen, switch to the billboard tab, and wait for the boss and hunter lists to fill from the
 * server. The adapter tests build a HunterAdapter on a bare activity and drive it directly. Row
 * texts are read through texts(), which lays the list out at a fixed size first so its rows exist
 * as children.
 */
package cn.jalnotix.reward;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TabHost;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;

import org.greenrobot.eventbus.EventBus;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import cn.jalnotix.reward.common.manager.AppProvider;
import cn.jalnotix.reward.data.post.RewardMember;
import cn.jalnotix.reward.event.NavRefreshEvent;
import cn.jalnotix.reward.ui.billboard.boss.BossFragment;
import cn.jalnotix.reward.ui.billboard.hunter.HunterAdapter;
import cn.jalnotix.reward.ui.main.MainActivity;
import cn.jalnotix.reward.widget.dialog.ProgressHud;
import jp.wasabeef.recyclerview.adapters.ScaleInAnimationAdapter;
import rewardserver.RewardEndpoints;
import rewardserver.Store;
import android.support.v4.app.FragmentManager;

/** Job 11: the billboard tab ranks the stand-in's rewards and hunters; a hunter is followed from its row. */
@RunWith(RobolectricTestRunner.class)
public class BillboardTest {

    /**
     * Adds a hunter record that links the account to the reward straight into the store's list. A
     * confirmed record gets the current time and an unconfirmed one gets 0.
     */
    private static JSONObject hunt(Store store, Store.Account hunter, JSONObject reward, boolean confirmed) {
        JSONObject doc = new JSONObject();
        doc.put("rewardId", reward.getLongValue("id"));
        doc.put("id", hunter.mid);
        doc.put("confirmedTime", confirmed ? System.currentTimeMillis() : 0);
        store.hunters.add(doc);
        return doc;
    }

    /** The texts of the list's laid-out rows' views with the given id. */
    private static List<String> texts(RecyclerView list, int id) {
        // A 480 by 8000 pixel layout creates the rows, and only rows that fit in that height
        // become children and are read.
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(8000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 8000);
        List<String> texts = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            texts.add(((TextView) list.getChildAt(i).findViewById(id)).getText().toString());
        }
        return texts;
    }

    private static RewardMember hunter(long id, String nickName) {
        RewardMember member = new RewardMember();
        member.id = id;
        member.nickName = nickName;
        return member;
    }

    /** A hunter list set up as the hunter page does, on a screen of its own. */
    private static RecyclerView hunterList(HunterAdapter adapter, Activity activity) {
        // The animation wrapper sits between the list and the adapter, so the adapter is exercised
        // behind it.
        RecyclerView list = new RecyclerView(activity);
        list.setLayoutManager(new LinearLayoutManager(activity));
        list.setAdapter(new ScaleInAnimationAdapter(adapter));
        activity.setContentView(list);
        return list;
    }

    @Test
    public void billboardRanksRewardsByAmountAndHuntersByEarningsAndFollowsFromARow() {
        Store store = TestServer.get().store;
        Store.Account boss = store.newAccount(false);
        Store.Account first = store.newAccount(false);
        Store.Account second = store.newAccount(false);
        // The amounts are created in the order 9001, 9003, 9002, so the page has to sort by amount
        // rather than by creation order.
        JSONObject small = RewardEndpoints.newReward(store, boss, "小额", "x", 9001);
        JSONObject big = RewardEndpoints.newReward(store, boss, "大额", "x", 9003);
        JSONObject middle = RewardEndpoints.newReward(store, boss, "中额", "x", 9002);
        // Only the first hunter's two hunts are confirmed, and the test expects that hunter to
        // rank above the second.
        hunt(store, second, small, false);
        hunt(store, second, middle, false);
        hunt(store, first, big, true);
        hunt(store, first, small, true);

        MainActivity main = FeedTest.startMain();
        TabHost tabs = main.findViewById(R.id.main_tab_host);
        tabs.setCurrentTabByTag("billboard");
        Fragment board = main.getSupportFragmentManager().findFragmentByTag("billboard");
        TestServer.await("board", () -> board.getView() != null);

        TestServer.await("boss page", () -> board.getView().findViewById(R.id.boss_recycler_view) != null);
        RecyclerView bosses = board.getView().findViewById(R.id.boss_recycler_view);
        // At least three, because the store may hold rewards from other tests; the assertion then
        // requires the three seeded titles at the top, largest amount first.
        TestServer.await("bosses", () -> bosses.getAdapter().getItemCount() >= 3);
        List<String> titles = texts(bosses, R.id.reward_title);
        assertTrue(titles.toString(), titles.get(0).startsWith("大额") && titles.get(1).startsWith("中额")
                && titles.get(2).startsWith("小额"));

        ViewPager pager = board.getView().findViewById(R.id.frag_follow_viewpager);
        pager.setCurrentItem(1);
        TestServer.await("hunter page", () -> board.getView().findViewById(R.id.hot_topic_recycler_view) != null);
        RecyclerView hunters = board.getView().findViewById(R.id.hot_topic_recycler_view);
        TestServer.await("hunters", () -> hunters.getAdapter().getItemCount() >= 2);
        List<String> names = texts(hunters, R.id.hot_topic_item_name);
        assertTrue(names.toString(), names.indexOf(first.nickname) >= 0
                && names.indexOf(first.nickname) < names.indexOf(second.nickname));

        // follow the second hunter from its row, as a registered member (guests may not follow)
        Store.Account me = store.byToken(AppProvider.getAccountManager().getToken());
        // The signed-in account, found through the manager's token, is made a registered member in
        // the store so the follow is accepted.
        me.guest = false;
        // Children are in list order here, so the name's index also picks its row view.
        View row = hunters.getChildAt(names.indexOf(second.nickname));
        row.findViewById(R.id.hot_topic_item_follow).performClick();
        // Waits first for the server to record the follow, then for the row's button text to
        // change.
        TestServer.await("followed", () -> store.follows.containsKey(me.mid) && store.follows.get(me.mid).contains(second.mid));
        TestServer.await("button", () -> "已关注".equals(((TextView) row.findViewById(R.id.hot_topic_item_follow)).getText().toString()));
    }

    @Test
    public void emptyBoardsShowTheirEmptyViews() {
        Store store = TestServer.get().store;
        // Copies are taken before clearing so the finally block restores the shared store for
        // later tests, even if an await fails.
        java.util.Map<Long, JSONObject> rewards = new java.util.LinkedHashMap<>(store.rewards);
        List<JSONObject> hunters = new ArrayList<>(store.hunters);
        store.rewards.clear();
        store.hunters.clear();
        try {
            MainActivity main = FeedTest.startMain();
            ((TabHost) main.findViewById(R.id.main_tab_host)).setCurrentTabByTag("billboard");
            Fragment board = main.getSupportFragmentManager().findFragmentByTag("billboard");
            TestServer.await("boss page", () -> board.getView() != null
                    && board.getView().findViewById(R.id.boss_empty_view) != null);
            // Requires the list call to have reached the server as well as a visible empty view,
            // so the check isn't met before loading has happened.
            TestServer.await("boss empty", () -> TestServer.get().lastCall("billboard/boss/top_reward_list") != null
                    && board.getView().findViewById(R.id.boss_empty_view).getVisibility() == View.VISIBLE);
            ((ViewPager) board.getView().findViewById(R.id.frag_follow_viewpager)).setCurrentItem(1);
            TestServer.await("hunters empty", () -> TestServer.get().lastCall("billboard/boss/top_hunter_list") != null
                    && board.getView().findViewById(R.id.hot_topic_empty_view) != null
                    && board.getView().findViewById(R.id.hot_topic_empty_view).getVisibility() == View.VISIBLE);
            RecyclerView list = board.getView().findViewById(R.id.boss_recycler_view);
            assertEquals(0, list.getAdapter().getItemCount());
        } finally {
            store.rewards.putAll(rewards);
            store.hunters.addAll(hunters);
        }
    }

    @Test
    public void hunterListShowsMoreMembersAfterItsRowsAndAReloadInTheirPlace() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        HunterAdapter adapter = new HunterAdapter(activity);
        RecyclerView list = hunterList(adapter, activity);
        // Passing true replaces the list and passing false appends to it: two names, then three,
        // then only the new one.
        adapter.addMembers(Arrays.asList(hunter(1, "甲"), hunter(2, "乙")), true);
        assertEquals(Arrays.asList("甲", "乙"), texts(list, R.id.hot_topic_item_name));
        adapter.addMembers(Collections.singletonList(hunter(3, "丙")), false);
        assertEquals(Arrays.asList("甲", "乙", "丙"), texts(list, R.id.hot_topic_item_name));
        adapter.addMembers(Collections.singletonList(hunter(4, "丁")), true);
        assertEquals(Collections.singletonList("丁"), texts(list, R.id.hot_topic_item_name));
    }

    @Test
    public void followReplyMarksTheTappedHunterThoughItsRowNowShowsAnother() {
        Store store = TestServer.get().store;
        Store.Account tapped = store.newAccount(false);
        Store.Account other = store.newAccount(false);
        TestServer.signIn();
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        HunterAdapter adapter = new HunterAdapter(activity);
        RecyclerView list = hunterList(adapter, activity);
        adapter.addMembers(Arrays.asList(hunter(tapped.mid, "点的"), hunter(other.mid, "别的")), true);
        // Called only to lay out the list, so that a holder exists at position 0.
        texts(list, R.id.hot_topic_item_name);
        RecyclerView.ViewHolder row = list.findViewHolderForAdapterPosition(0);
        TextView button = row.itemView.findViewById(R.id.hot_topic_item_follow);
        button.performClick();
        // the row is scrolled away and shows the other hunter before the reply arrives
        adapter.bindViewHolder(row, 1);
        TestServer.await("followed", () -> "关注成功".equals(ShadowToast.getTextOfLatestToast()));
        // The button now belongs to the other hunter and stays unfollowed; rebinding to position 0
        // then shows the followed state recorded for the tapped hunter.
        assertEquals("+关注", button.getText().toString());
        adapter.bindViewHolder(row, 0);
        assertEquals("已关注", button.getText().toString());
    }

    @Test
    public void refreshBeforeTheRewardBoardFirstLoadsLeavesNoProgressShown() {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        activity.getSupportFragmentManager().beginTransaction()
                .add(android.R.id.content, BossFragment.newInstance()).commitNow();
        // A refresh event posted before the page has loaded anything must not leave the progress
        // indicator up.
        EventBus.getDefault().post(new NavRefreshEvent());
        assertFalse(ProgressHud.isShowing(activity));
    }

    /** A shown ranking page whose view is taken down and made again loads into its new view. */
    @Test
    public void shownRankingPageLoadsAgainIntoItsRecreatedView() {
        Store store = TestServer.get().store;
        RewardEndpoints.newReward(store, store.newAccount(false), "回来再看", "x", 1);
        FragmentManager fragments = FeedTest.startMain().getSupportFragmentManager();
        BossFragment page = BossFragment.newInstance();
        fragments.beginTransaction().add(android.R.id.content, page).commitNow();
        // Marked visible, as a shown page would be, before waiting for its list to fill.
        page.setUserVisibleHint(true);
        TestServer.await("bosses", () -> bosses(page).getAdapter().getItemCount() > 0);

        // Detaching destroys the fragment's view and attaching builds a new one; the new list has
        // to fill again instead of staying empty.
        fragments.beginTransaction().detach(page).commitNow();
        fragments.beginTransaction().attach(page).commitNow();
        TestServer.await("bosses again", () -> bosses(page).getAdapter().getItemCount() > 0);
    }

    /**
     * Looks the list up again on every call, because the view changes after the fragment is
     * re-attached.
     */
    private static RecyclerView bosses(Fragment board) {
        return board.getView().findViewById(R.id.boss_recycler_view);
    }
}
