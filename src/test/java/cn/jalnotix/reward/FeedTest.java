/*
 * Runs the home feed end to end: startMain goes through the splash until the guest's token is
 * known to the server, openTag clicks a tag title and returns that tag's RecommendFragment, and
 * rows and ids read the page's adapter through reflection. Tests seed rewards straight into the
 * server's store, then poll with TestServer.await because every load answers asynchronously. The
 * last two tests use PostListAdapter and VisibilityTracker directly, without the server.
 */
package cn.jalnotix.reward;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import cn.jalnotix.reward.common.manager.AppProvider;
import cn.jalnotix.reward.data.IPostVisitable;
import cn.jalnotix.reward.data.member.MemberInfoBean;
import cn.jalnotix.reward.data.post.RewardDataBean;
import cn.jalnotix.reward.ui.main.MainActivity;
import cn.jalnotix.reward.ui.postdetail.RewardDetailActivity;
import cn.jalnotix.reward.ui.postlist.HolderCreator;
import cn.jalnotix.reward.ui.postlist.PostListAdapter;
import cn.jalnotix.reward.ui.postlist.weight.PostMemberView;
import cn.jalnotix.reward.ui.recommend.RecommendAdapter;
import cn.jalnotix.reward.ui.recommend.RecommendFragment;
import cn.jalnotix.reward.ui.splash.SplashActivity;
import cn.jalnotix.reward.widget.CustomEmptyView;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import rewardserver.RewardEndpoints;
import rewardserver.RewardServer;
import rewardserver.Store;
import org.robolectric.RuntimeEnvironment;
import cn.jalnotix.reward.ui.visibility.ChildProvider;
import cn.jalnotix.reward.ui.visibility.VisibilityListener;
import cn.jalnotix.reward.ui.visibility.VisibilityTracker;

/** Job 2: the home feed lists the stand-in's rewards per tag, refreshes, loads more, shows empty. */
@RunWith(RobolectricTestRunner.class)
public class FeedTest {

    /** Launches the app from the splash and returns the main screen, once the guest is registered. */
    static MainActivity startMain() {
        // Makes sure the server is running before the splash sends its first requests.
        RewardServer server = TestServer.get();
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class,
                new Intent(Intent.ACTION_MAIN)).setup().get();
        // Advancing the looper clock by 10 seconds runs main-thread tasks delayed up to that long,
        // so the splash has started the next screen before it is read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
        Intent next = shadowOf(splash).getNextStartedActivity();
        // Guest registration answers asynchronously; MainActivity is built only once the server
        // knows the token the app holds, so its feed requests carry a known token.
        TestServer.await("guest", () -> server.store.byToken(AppProvider.getAccountManager().getToken()) != null);
        // Built from the intent the splash started, so any extras the splash set reach the main
        // screen.
        return Robolectric.buildActivity(MainActivity.class, next).setup().get();
    }

    /** Shows the home tag named name and returns its page. */
    static RecommendFragment openTag(MainActivity main, String name) {
        Fragment home = main.getSupportFragmentManager().findFragmentByTag("home");
        ViewPager pager = home.getView().findViewById(R.id.home_viewpager);
        ArrayList<View> titles = new ArrayList<>();
        // Tag titles appear only after the tag list loads. findViewsWithText appends on every
        // poll, so titles can hold repeats, and only the first match is clicked.
        TestServer.await("tag " + name, () -> {
            home.getView().findViewsWithText(titles, name, View.FIND_VIEWS_WITH_TEXT);
            return !titles.isEmpty();
        });
        titles.get(0).performClick();
        // Asks the pager's adapter for the page at the current item, which the click has just
        // moved to.
        RecommendFragment page = (RecommendFragment) pager.getAdapter().instantiateItem(pager, pager.getCurrentItem());
        TestServer.await("page " + name, () -> page.getView() != null);
        return page;
    }

    /** The row view at position, laid out. */
    static View row(RecommendFragment page, int position) {
        // An exact 480×4000 measure and layout make the RecyclerView bind its rows;
        // findViewByPosition returns null for a position laid out past that height.
        RecyclerView list = page.getView().findViewById(R.id.recommend_post_list);
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 4000);
        return list.getLayoutManager().findViewByPosition(position);
    }

    static RewardServer server() {
        return TestServer.get();
    }

    static List<IPostVisitable> rows(RecommendFragment page) {
        RecommendAdapter adapter = findRecommend(page);
        // Before the fragment has created its adapter, an empty list stands in for no rows.
        return adapter == null ? new ArrayList<>() : adapter.getPosts();
    }

    static RecommendAdapter findRecommend(RecommendFragment page) {
        try {
            // Reads the fragment's private "adapter" field; if that field is renamed, the lookup
            // fails and surfaces as an AssertionError.
            java.lang.reflect.Field field = RecommendFragment.class.getDeclaredField("adapter");
            field.setAccessible(true);
            return (RecommendAdapter) field.get(page);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    static List<Long> ids(List<IPostVisitable> posts) {
        List<Long> ids = new ArrayList<>();
        for (IPostVisitable post : posts) {
            ids.add(post.getId());
        }
        return ids;
    }

    @Test
    public void feedShowsStoredRewardsNewestFirstThenRefreshesAndLoadsMore() {
        Store store = server().store;
        Store.Account boss = store.newAccount(false);
        List<Long> made = new ArrayList<>();
        for (int i = 0; i < 12; i++) {
            // Each new id goes to the front, so made is newest first: made[0] is the id of
            // "feed11", which matches the server's newest-first order.
            made.add(0, RewardEndpoints.newReward(store, boss, "feed" + i, "内容" + i, i + 1).getLongValue("id"));
        }
        MainActivity main = startMain();
        RecommendFragment page = openTag(main, "推荐");
        // The first page holds 10 rows, so the 2 oldest rewards wait for load-more.
        TestServer.await("first page", () -> rows(page).size() == 10);
        assertEquals(made.subList(0, 10), ids(rows(page)));
        ArrayList<View> found = new ArrayList<>();
        // Row 0 is the newest reward, so its text is the content of i = 11.
        row(page, 0).findViewsWithText(found, "内容11", View.FIND_VIEWS_WITH_TEXT);
        assertEquals(1, found.size());

        // load more: the next page follows, with no row twice
        SmartRefreshLayout refresh = page.getView().findViewById(R.id.recommend_refresh_layout);
        refresh.autoLoadMore();
        // The second page brings the remaining 2; ">= 12" also allows extra rows left in the store
        // by other tests.
        TestServer.await("second page", () -> rows(page).size() >= 12);
        assertEquals(made, ids(rows(page)).subList(0, 12));

        // pull to refresh: only the reward released since comes in, at the top
        JSONObject fresh = RewardEndpoints.newReward(store, boss, "fresh", "新内容", 3);
        refresh.autoRefresh();
        // The reward made after loading comes in at index 0, and the 12 earlier ones shift to
        // indices 1 through 12, hence subList(1, 13).
        TestServer.await("refresh", () -> rows(page).get(0).getId() == fresh.getLongValue("id"));
        assertEquals(made, ids(rows(page)).subList(1, 13));

        // a row opens the detail of its reward
        row(page, 1).performClick();
        Intent detail = shadowOf(main).getNextStartedActivity();
        assertEquals(RewardDetailActivity.class.getName(), detail.getComponent().getClassName());
    }

    @Test
    public void nearbyTagWithoutLocationShowsTheEmptyView() {
        MainActivity main = startMain();
        RecommendFragment page = openTag(main, "同城");
        TestServer.await("nearby loaded", () -> {
            synchronized (server().received) {
                // The server thread appends to received while this test reads it, so reads hold
                // its lock; type "2" marks the nearby list request.
                return server().received.stream().anyMatch(call -> call.path.equals("reward/recommendList")
                        && "2".equals(call.str("type")));
            }
        });
        // Gives the reply two seconds of main-looper time to be applied before the empty state is
        // checked.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertEquals(0, rows(page).size());
        CustomEmptyView empty = page.getView().findViewById(R.id.recommend_empty_view);
        assertEquals(View.VISIBLE, empty.getVisibility());
    }

    @Test
    public void rowOfARewardWithoutTextShowsItsTitleAndMembersTheirBadges() {
        Store store = server().store;
        // Empty content, so the row has only a title to show.
        JSONObject bare = RewardEndpoints.newReward(store, store.newAccount(false), "只有标题", "", 4);
        MainActivity main = startMain();
        RecommendFragment page = openTag(main, "推荐");
        TestServer.await("row", () -> ids(rows(page)).contains(bare.getLongValue("id")));
        View row = row(page, ids(rows(page)).indexOf(bare.getLongValue("id")));
        // startsWith leaves room for any text the title view shows after the title itself.
        assertTrue(((TextView) row.findViewById(R.id.reward_title)).getText().toString().startsWith("只有标题"));

        // an official member holding a topic role shows both badges in the row's header
        MemberInfoBean official = new MemberInfoBean();
        official.official = 1;
        official.topicRole = 4;
        PostMemberView member = row.findViewById(R.id.post_holder_member_view);
        // topicRole 4 and the "4" passed here are the values under which both badges are expected
        // to show.
        member.bindData(official, "4", 0, false, null);
        assertEquals(View.VISIBLE, member.findViewById(R.id.member_view_icon_official).getVisibility());
        assertEquals(View.VISIBLE, member.findViewById(R.id.member_view_icon_level).getVisibility());
    }

    @Test
    public void postListShowsPrependedAndAppendedRowsInOrder() {
        Store store = server().store;
        Store.Account boss = store.newAccount(false);
        List<IPostVisitable> posts = new ArrayList<>();
        for (int i = 0; i < 4; i++) {
            // Each post goes through the server's view JSON and is parsed into RewardDataBean, the
            // same shape the feed receives.
            posts.add(JSON.parseObject(RewardEndpoints.view(store, RewardEndpoints.newReward(store, boss, "行" + i, "内容", 2),
                    null).toJSONString(), RewardDataBean.class));
        }
        // The activity serves only as a context for the list and the adapter.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        RecyclerView list = new RecyclerView(main);
        list.setLayoutManager(new LinearLayoutManager(main));
        PostListAdapter adapter = new PostListAdapter(main) {
            @Override
            public HolderCreator.PostFromType getFromType() {
                return HolderCreator.PostFromType.FROM_RECOMMEND;
            }
        };
        list.setAdapter(adapter);
        // Traced below: true replaces the rows, false puts them before the existing ones. [1,2];
        // appending gives [1,2,3]; prepending [0] with false gives [0,1,2,3]; prepending [3] with
        // true leaves [3].
        adapter.prependPosts(posts.subList(1, 3), true);
        assertEquals(Arrays.asList("行1", "行2"), titles(list));
        adapter.appendPosts(posts.subList(3, 4));
        assertEquals(Arrays.asList("行1", "行2", "行3"), titles(list));
        adapter.prependPosts(posts.subList(0, 1), false);
        assertEquals(Arrays.asList("行0", "行1", "行2", "行3"), titles(list));
        adapter.prependPosts(posts.subList(3, 4), true);
        assertEquals(Arrays.asList("行3"), titles(list));
    }

    /** The titles the list's rows show, laid out. */
    private static List<String> titles(RecyclerView list) {
        // 8000 pixels tall so every row is bound and its texts can be collected.
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(8000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 8000);
        List<String> texts = new ArrayList<>();
        StartTest.collectTexts(list, texts);
        List<String> titles = new ArrayList<>();
        for (String text : texts) {
            if (text.startsWith("行")) {
                // Titles are "行" plus one digit, so the first two characters are kept and any
                // trailing text in the same view is dropped; content texts fail the prefix test.
                titles.add(text.substring(0, 2));
            }
        }
        return titles;
    }

    /** The feed's tracker hands its listener the first pick, then each change. */
    @Test
    public void visibilityTrackerTellsItsListenerWhichRowIsSelected() {
        List<String> calls = new ArrayList<>();
        VisibilityTracker tracker = new VisibilityTracker(new VisibilityListener() {
            @Override
            public void onItemSelected(int pos, View v) {
                calls.add("selected " + pos);
            }

            @Override
            public void onItemDeselected(int pos, View v) {
                calls.add("deselected " + pos);
            }
        });
        // The row is given 100×100 bounds so the tracker sees a laid-out child.
        View row = new View(RuntimeEnvironment.getApplication());
        row.layout(0, 0, 100, 100);
        // {last position, offset}: the scan first picks position 0, then position 1
        int[] bounds = {0, 1};
        ChildProvider provider = new ChildProvider() {
            @Override
            public int getChildCount() {
                return 1;
            }

            @Override
            public View getChildAt(int index) {
                return row;
            }

            @Override
            public int getOffset() {
                return bounds[1];
            }

            @Override
            public int getLastPosition() {
                return bounds[0];
            }

            @Override
            public int getFirstPosition() {
                return 0;
            }
        };
        // The first scan, with last position 0, selects row 0.
        tracker.onScroll(provider);
        bounds[0] = 1;
        bounds[1] = 2;
        // With last position 1 and offset 2, the second scan deselects 0 and then selects 1, so
        // the listener gets three calls in that order.
        tracker.onScroll(provider);
        assertEquals(Arrays.asList("selected 0", "deselected 0", "selected 1"), calls);
    }
}
