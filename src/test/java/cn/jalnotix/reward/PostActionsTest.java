/*
 * Robolectric tests that act on post rows in the recommend feed and check both the server's Store
 * and the visible rows. Rewards are created straight in the Store, the main activity is started,
 * the "推荐" tag is opened and a refresh is forced. Votes, share, copy, delete, report and
 * not-interested then run in a fixed order, and each step relies on the row positions the previous
 * step left behind. The JSONObjects returned by `reward` are polled through `TestServer.await`,
 * because the test expects the server's changes to show on those objects.
 */
package cn.jalnotix.reward;

import static cn.jalnotix.reward.FeedTest.ids;
import static cn.jalnotix.reward.FeedTest.openTag;
import static cn.jalnotix.reward.FeedTest.row;
import static cn.jalnotix.reward.FeedTest.rows;
import static cn.jalnotix.reward.FeedTest.startMain;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;

import com.scwang.smartrefresh.layout.SmartRefreshLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.ArrayList;

import cn.jalnotix.reward.common.manager.AppProvider;
import cn.jalnotix.reward.ui.main.MainActivity;
import cn.jalnotix.reward.ui.recommend.RecommendFragment;
import rewardserver.RewardEndpoints;
import rewardserver.Store;
import org.robolectric.Robolectric;
import cn.jalnotix.reward.widget.dialog.CheckSheet;

/** Job 3: acting on a post in the feed: votes, report, delete, not interested and topic block. */
@RunWith(RobolectricTestRunner.class)
public class PostActionsTest {

    /**
     * Builds a reward for `boss` with value 5 and content `title + "的内容"`, then attaches a topic
     * object whose id is `topic` and whose name is "话题" plus that id. Rewards given the same
     * `topic` id count as one topic when the block step runs.
     */
    private static JSONObject reward(Store store, Store.Account boss, String title, long topic) {
        JSONObject reward = RewardEndpoints.newReward(store, boss, title, title + "的内容", 5);
        JSONObject topicJson = new JSONObject();
        topicJson.put("id", topic);
        topicJson.put("name", "话题" + topic);
        reward.put("topic", topicJson);
        return reward;
    }

    /** Clicks the first view showing text under root. */
    private static void click(View root, String text) {
        // Only the first match in `findViewsWithText` traversal order is used, and the assertion
        // fails the test when nothing shows the text.
        ArrayList<View> found = new ArrayList<>();
        root.findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
        assertFalse("no view " + text, found.isEmpty());
        View view = found.get(0);
        // The matched view is often a label inside the clickable item, so the loop climbs parents
        // until it reaches the nearest clickable ancestor.
        while (!view.isClickable()) {
            view = (View) view.getParent();
        }
        view.performClick();
    }

    /**
     * Returns the operate bar of the row at `position`, which holds the vote, share and count
     * views.
     */
    private static View operate(RecommendFragment page, int position) {
        return row(page, position).findViewById(R.id.post_holder_operate_view);
    }

    private static void gone(RecommendFragment page, JSONObject reward) {
        // Polls until the reward's id is missing from the ids of the page's current rows, which
        // proves the row was removed.
        TestServer.await("row removed", () -> !ids(rows(page)).contains(reward.getLongValue("id")));
    }

    @Test
    public void votesReportDeleteAndTediumActOnTheServerAndRemoveRows() {
        Store store = TestServer.get().store;
        Store.Account boss = store.newAccount(false);
        long topic = store.nextId();
        // `put1`, `put2` and `sameTopic` share one topic id for the block step, while `reported`
        // and the later rewards use topic 1.
        JSONObject put1 = reward(store, boss, "put1", topic);
        JSONObject put2 = reward(store, boss, "put2", topic);
        JSONObject sameTopic = reward(store, boss, "same", topic);
        JSONObject reported = reward(store, boss, "reported", 1);
        MainActivity main = startMain();
        // `own` can only be created after `startMain`, because the app's account is looked up in
        // the Store by the token the app holds.
        Store.Account me = store.byToken(AppProvider.getAccountManager().getToken());
        JSONObject own = reward(store, me, "own", 1);
        // `voted` is created last, and the next assertions expect it at the top row, so the feed
        // is expected to list the newest reward first.
        JSONObject voted = reward(store, boss, "voted", 1);
        RecommendFragment page = openTag(main, "推荐");
        ((SmartRefreshLayout) page.getView().findViewById(R.id.recommend_refresh_layout)).autoRefresh();
        // Waits until the forced refresh has brought `voted` into the rows.
        TestServer.await("rows", () -> ids(rows(page)).contains(voted.getLongValue("id")));
        assertEquals(voted.getLongValue("id"), rows(page).get(0).getId());

        // up, then down: the server holds one vote, and the row shows its counts
        operate(page, 0).findViewById(R.id.up_down_icon_up).performClick();
        // Up is clicked first, and the wait ends once the server's up count on `voted` is 1.
        TestServer.await("up", () -> voted.getIntValue("up") == 1);
        // Clicking down after up moves the single vote, so the server is expected to show up 0 and
        // down 1, not both at 1.
        operate(page, 0).findViewById(R.id.up_down_icon_down).performClick();
        TestServer.await("down", () -> voted.getIntValue("down") == 1 && voted.getIntValue("up") == 0);
        // The row's own texts must show the same counts the server holds.
        assertEquals("0", ((TextView) operate(page, 0).findViewById(R.id.up_down_text_up)).getText().toString());
        assertEquals("1", ((TextView) operate(page, 0).findViewById(R.id.up_down_text_down)).getText().toString());

        // share to Weibo: a logged-in member's share is counted on the server
        AppProvider.getAccountManager().setLoggedIn(true);
        // The account is marked logged in before sharing, because only a logged-in member's share
        // is expected to be counted.
        Activity activity = main;
        // The share button opens a sheet in the activity window, so the option is searched for
        // from the decor view.
        operate(page, 0).findViewById(R.id.operate_view_share).performClick();
        click(activity.getWindow().getDecorView(), "微博");
        TestServer.await("share counted", () -> voted.getIntValue("share") == 1);
        // After the share is counted, the share button's text shows the count "1".
        assertEquals("1", ((TextView) operate(page, 0).findViewById(R.id.operate_view_share)).getText().toString());

        // copy the text: the post's content, not its title
        operate(page, 0).findViewById(R.id.operate_view_share).performClick();
        // The clip must be "voted的内容", which is the content built by `reward`, not the title
        // "voted".
        click(activity.getWindow().getDecorView(), "复制文字");
        assertEquals("voted的内容", ((ClipboardManager) main.getSystemService(Context.CLIPBOARD_SERVICE))
                .getPrimaryClip().getItemAt(0).getText().toString());

        // delete the own post from its menu, after the confirmation
        row(page, 1).findViewById(R.id.operate_view_share).performClick();
        click(activity.getWindow().getDecorView(), "删除");
        // The delete only goes through after the positive button of the confirmation dialog is
        // clicked.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        gone(page, own);
        // Status -1 on the server marks the post as deleted.
        assertEquals(-1, own.getIntValue("status"));

        // report with a listed reason
        row(page, 1).findViewById(R.id.operate_view_share).performClick();
        click(activity.getWindow().getDecorView(), "举报");
        // Picking "辱骂" in the report sheet sends the report straight away.
        click(activity.getWindow().getDecorView(), "辱骂");
        gone(page, reported);
        TestServer.await("report", () -> reported.getJSONArray("_reports").size() == 1);
        // The reason stored on the server is code 2, the code the report sheet gives to "辱骂".
        assertEquals(2, reported.getJSONArray("_reports").getJSONObject(0).getIntValue("reason"));

        // not interested twice in one topic: the server proposes the block, which takes the topic away
        for (JSONObject put : new JSONObject[]{put1, put2}) {
            // Each position is looked up by id, because every removal shifts the rows that follow
            // it.
            int at = ids(rows(page)).indexOf(put.getLongValue("id"));
            // The delete icon opens a dialog with checkboxes, and the one labelled "不感兴趣" is
            // checked before confirming.
            row(page, at).findViewById(R.id.member_view_icon_delete).performClick();
            AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
            ArrayList<View> boxes = new ArrayList<>();
            dialog.getWindow().getDecorView().findViewsWithText(boxes, "不感兴趣", View.FIND_VIEWS_WITH_TEXT);
            ((CheckBox) boxes.get(0)).setChecked(true);
            dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            gone(page, put);
        }
        // The second not-interested in one topic makes the server propose a topic block, which
        // shows as a new dialog.
        TestServer.await("block proposal", () -> ShadowAlertDialog.getLatestAlertDialog() != null
                && ShadowAlertDialog.getLatestAlertDialog().isShowing());
        // `sameTopic` is still listed at this point, so its removal can only come from confirming
        // the block.
        assertTrue(ids(rows(page)).contains(sameTopic.getLongValue("id")));
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        gone(page, sameTopic);
        // The server records the member's `mid` in `_tediumBy` on the first not-interested reward.
        assertTrue(put1.getJSONArray("_tediumBy").contains(me.mid));
    }

    /** A report sheet dismissed and shown again is on the screen again. */
    @Test
    public void checkSheetShowsAgainAfterADismiss() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // Tests `CheckSheet` on its own inside a bare activity, with a listener that does nothing.
        CheckSheet sheet = new CheckSheet(activity, index -> { });
        sheet.addItem("辱骂", 2, true);
        sheet.show();
        sheet.dismiss();
        sheet.show();
        // After show, dismiss and show again, the sheet must report itself shown.
        assertTrue(sheet.isShown());
    }
}
