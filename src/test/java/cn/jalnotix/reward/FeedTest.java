package cn.jalnotix.reward;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.alibaba.fastjson.JSONObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import cn.jalnotix.reward.common.manager.AppProvider;
import cn.jalnotix.reward.data.IPostVisitable;
import cn.jalnotix.reward.ui.main.MainActivity;
import cn.jalnotix.reward.ui.postdetail.RewardDetailActivity;
import cn.jalnotix.reward.ui.recommend.RecommendAdapter;
import cn.jalnotix.reward.ui.recommend.RecommendFragment;
import cn.jalnotix.reward.ui.splash.SplashActivity;
import cn.jalnotix.reward.widget.CustomEmptyView;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import rewardserver.RewardEndpoints;
import rewardserver.RewardServer;
import rewardserver.Store;

/** Job 2: the home feed lists the stand-in's rewards per tag, refreshes, loads more, shows empty. */
@RunWith(RobolectricTestRunner.class)
public class FeedTest {

    /** Launches the app from the splash and returns the main screen, once the guest is registered. */
    static MainActivity startMain() {
        RewardServer server = TestServer.get();
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class,
                new Intent(Intent.ACTION_MAIN)).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
        Intent next = shadowOf(splash).getNextStartedActivity();
        TestServer.await("guest", () -> server.store.byToken(AppProvider.getAccountManager().getToken()) != null);
        return Robolectric.buildActivity(MainActivity.class, next).setup().get();
    }

    /** Shows the home tag named name and returns its page. */
    static RecommendFragment openTag(MainActivity main, String name) {
        Fragment home = main.getSupportFragmentManager().findFragmentByTag("home");
        ViewPager pager = home.getView().findViewById(R.id.home_viewpager);
        ArrayList<View> titles = new ArrayList<>();
        TestServer.await("tag " + name, () -> {
            home.getView().findViewsWithText(titles, name, View.FIND_VIEWS_WITH_TEXT);
            return !titles.isEmpty();
        });
        titles.get(0).performClick();
        RecommendFragment page = (RecommendFragment) pager.getAdapter().instantiateItem(pager, pager.getCurrentItem());
        TestServer.await("page " + name, () -> page.getView() != null);
        return page;
    }

    /** The row view at position, laid out. */
    static View row(RecommendFragment page, int position) {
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
        return adapter == null ? new ArrayList<>() : adapter.getPosts();
    }

    static RecommendAdapter findRecommend(RecommendFragment page) {
        try {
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
            made.add(0, RewardEndpoints.newReward(store, boss, "feed" + i, "内容" + i, i + 1).getLongValue("messageId"));
        }
        MainActivity main = startMain();
        RecommendFragment page = openTag(main, "推荐");
        TestServer.await("first page", () -> rows(page).size() == 10);
        assertEquals(made.subList(0, 10), ids(rows(page)));
        ArrayList<View> found = new ArrayList<>();
        row(page, 0).findViewsWithText(found, "内容11", View.FIND_VIEWS_WITH_TEXT);
        assertEquals(1, found.size());

        // load more: the next page follows, with no row twice
        SmartRefreshLayout refresh = page.getView().findViewById(R.id.recommend_refresh_layout);
        refresh.autoLoadMore();
        TestServer.await("second page", () -> rows(page).size() >= 12);
        assertEquals(made, ids(rows(page)).subList(0, 12));

        // pull to refresh: only the reward released since comes in, at the top
        JSONObject fresh = RewardEndpoints.newReward(store, boss, "fresh", "新内容", 3);
        refresh.autoRefresh();
        TestServer.await("refresh", () -> rows(page).get(0).getId() == fresh.getLongValue("messageId"));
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
                return server().received.stream().anyMatch(call -> call.path.equals("reward/recommendList")
                        && "2".equals(call.str("type")));
            }
        });
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertEquals(0, rows(page).size());
        CustomEmptyView empty = page.getView().findViewById(R.id.recommend_empty_view);
        assertEquals(View.VISIBLE, empty.getVisibility());
    }
}
