/*
 * Exercises a reward comment's thread screen, CommentDetailActivity, against the test server.
 * Through the UI it opens the thread from the reward detail, posts, likes and deletes a reply,
 * answers a reply, and recreates a paged thread. Direct HTTP calls check the server's like and
 * delete rules. Each test seeds data through the store or RewardDetailTest.post, signs in a fresh
 * account with TestServer.signIn, and then waits on screen texts or store fields, since replies
 * arrive on other threads. The helper reply posts a sub-reply, and thread opens the thread screen.
 */
package cn.jalnotix.reward.ui.postdetail;

import static cn.jalnotix.reward.ui.postdetail.RewardDetailTest.await;
import static cn.jalnotix.reward.ui.postdetail.RewardDetailTest.click;
import static cn.jalnotix.reward.ui.postdetail.RewardDetailTest.comment;
import static cn.jalnotix.reward.ui.postdetail.RewardDetailTest.last;
import static cn.jalnotix.reward.ui.postdetail.RewardDetailTest.open;
import static cn.jalnotix.reward.ui.postdetail.RewardDetailTest.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.widget.EditText;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

import java.net.URLEncoder;

import cn.jalnotix.reward.R;
import cn.jalnotix.reward.TestServer;
import cn.jalnotix.reward.ui.postdetail.comment.CommentDetailActivity;
import rewardserver.RewardEndpoints;
import rewardserver.RewardServer;
import rewardserver.Store;

/** Job 6: a comment's detail with its replies, a reply posted, liked, and deleted. */
@RunWith(RobolectricTestRunner.class)
public class CommentTest {

    /**
     * Taken when each test instance is made, so the server is up before any activity is built.
     */
    private final RewardServer server = TestServer.get();
    private final Store store = server.store;

    @Test
    public void commentOpensThenReplyIsPostedLikedAndDeleted() {
        Store.Account boss = store.newAccount(false);
        JSONObject reward = RewardEndpoints.newReward(store, boss, "代买早餐", "两个包子", 6);
        JSONObject top = comment(boss, reward, "要豆浆吗");
        // Signing in after seeding makes the screen's account differ from boss, so the reply
        // posted below must carry me's member id.
        Store.Account me = TestServer.signIn();

        RewardDetailActivity detail = open(reward);
        await(detail, "要豆浆吗");
        // Clicks the first comment row's content view; with one comment on the reward that is the
        // seeded one.
        detail.findViewById(R.id.comment_item_content_view).performClick();
        Intent next = shadowOf(detail).getNextStartedActivity();
        assertEquals(CommentDetailActivity.class.getName(), next.getComponent().getClassName());
        CommentDetailActivity thread = Robolectric.buildActivity(CommentDetailActivity.class, next).setup().get();
        await(thread, "要豆浆吗");

        ((EditText) thread.findViewById(R.id.comment_publish_edit)).setText("要一杯");
        thread.findViewById(R.id.comment_publish_send).performClick();
        // Waits on the parent's subReviews counter; last() then takes the final value in the
        // store's iteration order as the new reply.
        TestServer.await("reply", () -> store.comments.get(top.getLongValue("id")).getIntValue("subReviews") == 1);
        JSONObject reply = last(store.comments.values());
        assertEquals(me.mid, reply.getLongValue("mid"));
        assertEquals(top.getLongValue("id"), reply.getLongValue("sourceId"));
        assertEquals(1, store.comments.get(top.getLongValue("id")).getIntValue("subReviews"));

        // the reply row: liked, then the like taken back
        RecyclerView list = thread.findViewById(R.id.comment_detail_recycler);
        // Adapter position 0 holds the parent comment, so position 1 is the first reply; its
        // holder exists only once the list has laid that row out.
        TestServer.await("reply row", () -> list.findViewHolderForAdapterPosition(1) != null);
        await(thread, "要一杯");
        RecyclerView.ViewHolder row = list.findViewHolderForAdapterPosition(1);
        // The second click on the same up icon takes the like back, from 1 to 0. Both waits read
        // the object taken from the store's values, so they see the server's change without a new
        // lookup.
        row.itemView.findViewById(R.id.up_down_icon_up).performClick();
        TestServer.await("liked", () -> reply.getIntValue("up") == 1);
        row.itemView.findViewById(R.id.up_down_icon_up).performClick();
        TestServer.await("like taken back", () -> reply.getIntValue("up") == 0);

        // the author's long press offers delete; the reply goes from the server and the list
        row.itemView.findViewById(R.id.comment_item_content_view).performLongClick();
        click(thread, "删除");
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        TestServer.await("deleted", () -> !store.comments.containsKey(reply.getLongValue("id")));
        // The row's text is awaited separately from the store, since the list changes only after
        // the delete reply is handled; the parent's reply count must be back at 0.
        TestServer.await("row removed", () -> !texts(thread).contains("要一杯"));
        assertEquals(0, store.comments.get(top.getLongValue("id")).getIntValue("subReviews"));
    }

    @Test
    public void likesFollowTheRulesAndOnlyTheAuthorDeletes() {
        Store.Account author = store.newAccount(false);
        Store.Account other = store.newAccount(false);
        JSONObject reward = RewardEndpoints.newReward(store, author, "借充电宝", "半小时", 2);
        long id = comment(author, reward, "我有").getLongValue("id");
        // rid carries the comment id for every review call below.
        String rid = "?rid=" + id;

        // HTTP only, no screen. Another account's like succeeds once; a second like and the cancel
        // of a dislike never made are both refused with the same already-voted text. Cancelling
        // the like then allows a dislike, leaving up 0 and down 1.
        assertEquals("{}", RewardDetailTest.post("review/like" + rid, other.token));
        assertTrue(RewardDetailTest.post("review/like" + rid, other.token).contains("已经表过态了"));
        assertTrue(RewardDetailTest.post("review/cancel_dislike" + rid, other.token).contains("已经表过态了"));
        assertEquals("{}", RewardDetailTest.post("review/cancel_like" + rid, other.token));
        assertEquals("{}", RewardDetailTest.post("review/dislike" + rid, other.token));
        assertEquals(0, store.comments.get(id).getIntValue("up"));
        assertEquals(1, store.comments.get(id).getIntValue("down"));

        // A delete by anyone but the author is refused; the author's delete removes the comment
        // and brings the reward's reviews count back to 0.
        assertTrue(RewardDetailTest.post("review/del_review" + rid, other.token).contains("只能删除自己的评论"));
        assertEquals("{}", RewardDetailTest.post("review/del_review" + rid, author.token));
        assertFalse(store.comments.containsKey(id));
        assertEquals(0, reward.getIntValue("reviews"));
    }

    @Test
    public void aReplyToAReplyThenAPlainReplyToTheComment() {
        Store.Account boss = store.newAccount(false);
        JSONObject reward = RewardEndpoints.newReward(store, boss, "拼车", "周五回家", 30);
        JSONObject top = comment(boss, reward, "还有两个座");
        // The first reply comes from another new account, so the signed-in user answers someone
        // else's reply.
        JSONObject first = reply(store.newAccount(false), top, "算我一个");
        TestServer.signIn();
        CommentDetailActivity thread = thread(reward, "还有两个座").get();
        RecyclerView list = thread.findViewById(R.id.comment_detail_recycler);
        TestServer.await("reply row", () -> list.findViewHolderForAdapterPosition(1) != null);

        // tapping the reply answers it, after the "回复 @name：" prefix
        list.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.comment_item_content_view).performClick();
        EditText edit = thread.findViewById(R.id.comment_publish_edit);
        edit.append("几点走");
        thread.findViewById(R.id.comment_publish_send).performClick();
        // An emptied edit shows the send went through and the box was reset.
        TestServer.await("reply sent", () -> edit.length() == 0);
        assertEquals("几点走", last(store.comments.values()).getString("review"));
        assertEquals(first.getLongValue("id"), last(store.comments.values()).getLongValue("sourceId"));

        // what is typed next is a plain reply to the comment
        edit.setText("好");
        assertTrue(thread.findViewById(R.id.comment_publish_send).isEnabled());
        thread.findViewById(R.id.comment_publish_send).performClick();
        TestServer.await("plain reply", () -> "好".equals(last(store.comments.values()).getString("review")));
        assertEquals(top.getLongValue("id"), last(store.comments.values()).getLongValue("sourceId"));
    }

    @Test
    public void threadMadeAgainAfterPagingStartsFromTheFirstReply() {
        Store.Account boss = store.newAccount(false);
        JSONObject reward = RewardEndpoints.newReward(store, boss, "团购水果", "满百包邮", 10);
        JSONObject top = comment(boss, reward, "我要西瓜");
        // With the parent row, 22 adapter items means all 21 replies, a count reached only after
        // load-more has fetched the rest.
        for (int i = 1; i <= 21; i++) {
            reply(boss, top, "第" + i + "条");
        }
        TestServer.signIn();
        ActivityController<CommentDetailActivity> thread = thread(reward, "我要西瓜");
        await(thread.get(), "第1条");
        RecyclerView list = thread.get().findViewById(R.id.comment_detail_recycler);
        ((SmartRefreshLayout) thread.get().findViewById(R.id.comment_detail_refresh)).autoLoadMore();
        TestServer.await("second page", () -> list.getAdapter().getItemCount() == 22);

        // made again, as on turning the phone: its model, paged to the end, loads the first page
        thread.recreate();
        await(thread.get(), "第1条");
    }

    /** A reply of the author to the comment, as another phone posts it. */
    private static JSONObject reply(Store.Account author, JSONObject comment, String text) {
        String answer = RewardDetailTest.post("review/reply_review?prid=" + comment.getLongValue("id")
                + "&review=" + URLEncoder.encode(text), author.token);
        return JSON.parseObject(answer).getJSONObject("comment");
    }

    /** The thread of the reward's comment showing text, opened from the reward's detail. */
    private static ActivityController<CommentDetailActivity> thread(JSONObject reward, String text) {
        RewardDetailActivity detail = open(reward);
        await(detail, text);
        detail.findViewById(R.id.comment_item_content_view).performClick();
        ActivityController<CommentDetailActivity> thread = Robolectric.buildActivity(CommentDetailActivity.class,
                shadowOf(detail).getNextStartedActivity()).setup();
        await(thread.get(), text);
        return thread;
    }
}
