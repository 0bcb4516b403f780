/*
 * Tests the reward detail screen against the test server. It covers loading a reward with
 * comments, a hunter applying and reporting, a comment with pictures, a refused upload, and the
 * boss confirming a hunter. It also checks the server's permission rules, replies missing fields,
 * and the comment tab's lifecycle. The static helpers at the end are shared with CommentTest:
 * comment and post send requests as another phone would, and open starts the detail from a bean as
 * a feed row does. texts, await and click read and drive a screen by its visible text. Tests seed
 * the store, sign in with TestServer.signIn, then wait on the store or the screen.
 */
package cn.jalnotix.reward.ui.postdetail;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.zhihu.matisse.ResultItem;
import com.zhihu.matisse.ui.MatisseActivity;

import org.greenrobot.eventbus.EventBus;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import cn.jalnotix.reward.R;
import cn.jalnotix.reward.TestServer;
import cn.jalnotix.reward.data.post.RewardDataBean;
import cn.jalnotix.reward.ui.postdetail.confirm.ConfirmHunterActivity;
import cn.jalnotix.reward.ui.postdetail.fragment.RewardCommentFragment;
import rewardserver.RewardEndpoints;
import rewardserver.RewardServer;
import rewardserver.Store;

/** Jobs 4, 5 and 7: reward detail, a comment with pictures, the boss confirming a hunter. */
@RunWith(RobolectricTestRunner.class)
public class RewardDetailTest {

    private final RewardServer server = TestServer.get();
    private final Store store = server.store;

    @Test
    public void detailShowsRewardAndCommentsThenHunterAppliesAndReports() {
        Store.Account boss = store.newAccount(false);
        JSONObject reward = RewardEndpoints.newReward(store, boss, "帮忙取快递", "东门快递站", 15);
        JSONObject comment = comment(boss, reward, "今天下午六点前");
        Store.Account me = TestServer.signIn();

        RewardDetailActivity detail = open(reward);
        // The title, the comment and the apply button's text are awaited together, so the reward
        // and its comments have both loaded.
        await(detail, "帮忙取快递", "今天下午六点前", "我要抢单");
        // the comment's time, in seconds, shown as its date
        assertTrue(texts(detail).contains(new java.text.SimpleDateFormat("yyyy-MM-dd HH:mm", java.util.Locale.CHINA)
                .format(new java.util.Date(comment.getLongValue("ct") * 1000))));

        // The same reward_handle button first applies and, once this account is a hunter, opens
        // the result editor; the positive button confirms the apply.
        detail.findViewById(R.id.reward_handle).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // memberCount on the stored reward rises when the server records the apply; the screen
        // then reloads to show the report button and this account's nickname.
        TestServer.await("applied", () -> reward.getIntValue("memberCount") == 1);
        await(detail, "提交结果", me.nickname);
        assertEquals("抢单成功", ShadowToast.getTextOfLatestToast());

        detail.findViewById(R.id.reward_handle).performClick();
        AlertDialog editor = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) editor.findViewById(R.id.result_desc)).setText("已放到门卫室");
        editor.findViewById(R.id.result_commit).performClick();
        // The newest hunter record is the last in the list; its id field holds the hunter's member
        // id.
        TestServer.await("reported", () -> "已放到门卫室".equals(store.hunters.get(store.hunters.size() - 1).getString("result")));
        assertEquals(me.mid, store.hunters.get(store.hunters.size() - 1).getLongValue("id"));
    }

    @Test
    public void commentWithTwoPicturesIsUploadedAndShownFirst() throws IOException {
        Store.Account boss = store.newAccount(false);
        JSONObject reward = RewardEndpoints.newReward(store, boss, "找猫", "橘猫走丢了", 30);
        comment(boss, reward, "早先的评论");
        Store.Account me = TestServer.signIn();
        RewardDetailActivity detail = open(reward);
        await(detail, "早先的评论");

        // Two 3000-byte arrays with different seeds, so each uploaded file can be matched to its
        // picture by content.
        byte[][] bytes = {picture(1), picture(2)};
        pick(detail, bytes);
        detail.findViewById(R.id.reward_comment_layout).performClick();
        ((EditText) detail.findViewById(R.id.comment_publish_edit)).setText("在楼下见过");
        detail.findViewById(R.id.comment_publish_send).performClick();

        // reviews counts the earlier comment plus the new one, and reaches 2 only after both
        // uploads and the comment create are done.
        TestServer.await("comment", () -> reward.getIntValue("reviews") == 2);
        JSONObject posted = last(store.comments.values());
        assertEquals(me.mid, posted.getLongValue("mid"));
        JSONArray imgs = posted.getJSONArray("imgs");
        assertEquals(2, imgs.size());
        for (int i = 0; i < 2; i++) {
            // Each image id is a URL ending in the stored file's number; the part after the last
            // slash is the key into the store's files map, and the bytes must equal the picked
            // ones in order.
            String url = imgs.getJSONObject(i).getString("id");
            assertArrayEquals(bytes[i], store.files.get(Long.parseLong(url.substring(url.lastIndexOf('/') + 1))));
        }
        TestServer.await("comment shown", () -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("评论成功", ShadowToast.getTextOfLatestToast());
        List<String> texts = texts(detail);
        // The new comment must sit above the older one; indexOf compares the first positions of
        // the two texts in the window's depth-first text list.
        assertTrue(texts.indexOf("在楼下见过") < texts.indexOf("早先的评论"));
    }

    @Test
    public void failedPictureUploadPostsNoComment() throws IOException {
        Store.Account boss = store.newAccount(false);
        JSONObject reward = RewardEndpoints.newReward(store, boss, "借梯子", "三米的", 5);
        TestServer.signIn();
        RewardDetailActivity detail = open(reward);
        await(detail, "借梯子");

        // A single empty file: the server refuses the upload, the app shows the refusal as a
        // toast, and no comment is created.
        pick(detail, new byte[][]{new byte[0]});
        ((EditText) detail.findViewById(R.id.comment_publish_edit)).setText("我有");
        detail.findViewById(R.id.comment_publish_send).performClick();
        TestServer.await("upload refused", () -> ShadowToast.getTextOfLatestToast() != null);
        assertTrue(ShadowToast.getTextOfLatestToast().contains("上传的文件是空的"));
        assertEquals(0, reward.getIntValue("reviews"));
    }

    @Test
    public void bossConfirmsHunterAndDetailShowsFinished() {
        Store.Account hunter = store.newAccount(false);
        // Here the signed-in account is the boss, so the detail shows the boss's actions.
        Store.Account boss = TestServer.signIn();
        JSONObject reward = RewardEndpoints.newReward(store, boss, "修水管", "厨房漏水", 80);
        // The applied hunter record goes straight into the store, with reward id, the hunter's
        // member id and a result.
        JSONObject applied = new JSONObject();
        applied.put("rewardId", reward.getLongValue("id"));
        applied.put("id", hunter.mid);
        applied.put("result", "换了阀门");
        store.hunters.add(applied);

        RewardDetailActivity detail = open(reward);
        await(detail, "审核结果", "抢单中");
        detail.findViewById(R.id.reward_handle).performClick();
        Intent next = shadowOf(detail).getNextStartedActivity();
        assertEquals(ConfirmHunterActivity.class.getName(), next.getComponent().getClassName());
        ConfirmHunterActivity confirm = Robolectric.buildActivity(ConfirmHunterActivity.class, next).setup().get();
        await(confirm, hunter.nickname, "换了阀门");
        confirm.findViewById(R.id.hunter_confirmed).performClick();
        // The confirm asks again; click() finds the confirming button by its text.
        click(confirm, "确定");

        // Status 14 and a confirmedTime on the hunter record are what confirm writes; the detail
        // screen, still open, must then show the finished label.
        TestServer.await("finished", () -> reward.getIntValue("status") == 14);
        assertTrue(applied.getLongValue("confirmedTime") > 0);
        await(detail, "已结束");
    }

    @Test
    public void onlyTheBossMayCancelOrConfirmAndNobodyAppliesTwice() {
        Store.Account boss = store.newAccount(false);
        JSONObject reward = RewardEndpoints.newReward(store, boss, "搬家", "周日", 200);
        Store.Account me = TestServer.signIn();
        RewardDetailActivity detail = open(reward);
        await(detail, "搬家");

        // another's reward: the second button chats, and a cancel by this account is refused
        assertEquals("私信", ((TextView) detail.findViewById(R.id.reward_message_or_cancle_text)).getText().toString());
        // post with a reward adds reward_id and a fixed hunter_id=1; both boss endpoints refuse a
        // non-boss, and the status is still 12 after both refusals.
        assertTrue(post("reward/boss/cancel", reward, me).contains("只有发布者可以操作"));
        assertTrue(post("reward/boss/confirmFinished", reward, me).contains("只有发布者可以操作"));
        assertEquals(12, reward.getIntValue("status"));
        // the boss may not apply to its own reward; an account applies once
        assertTrue(post("reward/hunter/apply", reward, boss).contains("不能抢自己的悬赏"));
        // A successful apply answers the JSON string "ok"; a second apply by the same account is
        // refused.
        assertEquals("\"ok\"", post("reward/hunter/apply", reward, me));
        assertTrue(post("reward/hunter/apply", reward, me).contains("已经抢过这个悬赏了"));
        // once cancelled by the boss, nobody applies any more
        assertEquals("\"ok\"", post("reward/boss/cancel", reward, boss));
        assertTrue(post("reward/hunter/apply", reward, store.newAccount(false)).contains("当前悬赏不能抢单"));
    }

    @Test
    public void hunterAppliesThoughTheDetailCameWithoutRewardThenWithoutMemberList() {
        Store.Account boss = store.newAccount(false);
        JSONObject reward = RewardEndpoints.newReward(store, boss, "买奶茶", "少糖去冰", 8);
        TestServer.signIn();
        // on() swaps the endpoint's handler and returns the previous one, which the finally block
        // puts back so later tests get the real endpoint. This first handler answers an empty
        // object, a reply with no reward in it.
        RewardServer.Endpoint real = server.on("reward/detail", call -> new JSONObject());
        try {
            RewardDetailActivity detail = open(reward);
            TestServer.await("reply without reward", () -> detail.emptyView.getVisibility() == View.VISIBLE);
            // The second handler wraps the real one and drops memberList, so the reload after
            // applying must cope without it.
            server.on("reward/detail", call -> {
                JSONObject reply = (JSONObject) real.answer(call);
                reply.remove("memberList");
                return reply;
            });
            detail.findViewById(R.id.reward_handle).performClick();
            ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            // the detail is loaded again after the rob: this account is a hunter now
            await(detail, "提交结果");
            // The empty view hides once a reply with a reward arrives, even one without its member
            // list.
            assertEquals(View.GONE, detail.emptyView.getVisibility());
        } finally {
            server.on("reward/detail", real);
        }
    }

    @Test
    public void headerOfARewardWithoutTextShowsItsTitleAndItsLoneGif() {
        Store.Account boss = store.newAccount(false);
        JSONObject reward = RewardEndpoints.newReward(store, boss, "看看这只猫", "", 3);
        JSONObject gif = new JSONObject();
        gif.put("id", "http://" + server.hostPort() + "/img/view/id/1");
        gif.put("fmt", "gif");
        // Adds one gif picture to the stored reward, its URL pointing at the test server's image
        // endpoint.
        reward.getJSONArray("imgs").add(gif);
        // Every detail request is refused, so the header can only come from the bean open() passes
        // in; the visible gif container shows the header is drawn from that bean alone.
        RewardServer.Endpoint real = server.on("reward/detail", call -> {
            throw new RewardServer.Refused(-1, "busy");
        });
        try {
            // the header as the feed's bean shows it
            RewardDetailActivity detail = open(reward);
            await(detail, "看看这只猫");
            assertEquals(View.VISIBLE, detail.findViewById(R.id.post_holder_gif_container).getVisibility());
        } finally {
            server.on("reward/detail", real);
        }
    }

    @Test
    public void detailLoadedAgainAsksForTheNewestComments() {
        Store.Account boss = store.newAccount(false);
        JSONObject reward = RewardEndpoints.newReward(store, boss, "抄笔记", "高数第三章", 12);
        for (int i = 1; i <= 21; i++) {
            comment(boss, reward, "评论" + i);
        }
        TestServer.signIn();
        RewardDetailActivity detail = open(reward);
        await(detail, "评论21");
        // The last call is kept by reference; the wait compares identity until a different Call
        // object has been recorded.
        RewardServer.Call first = server.lastCall("reward/comment_list");
        detail.refreshLayout.autoRefresh();
        TestServer.await("loaded again", () -> server.lastCall("reward/comment_list") != first);
        // The new request's next_cb must be 0, the value expected for a load from the newest
        // comments.
        assertEquals(0, server.lastCall("reward/comment_list").lng("next_cb"));
    }

    @Test
    public void detailWithoutBeanShowsEmptyViewAndCommentTabOutlivesItsView() {
        // Built with no intent extras, so the screen has no bean and no reward id.
        RewardDetailActivity detail = Robolectric.buildActivity(RewardDetailActivity.class).setup().get();
        assertEquals(View.VISIBLE, detail.emptyView.getVisibility());
        // the action bar has no reward to act on
        detail.findViewById(R.id.reward_handle).performClick();
        detail.findViewById(R.id.reward_message_or_cancle).performClick();
        assertEquals(null, ShadowAlertDialog.getLatestAlertDialog());

        // the comment tab's view made again while the tab stays attached
        FragmentManager fragments = detail.getSupportFragmentManager();
        Fragment comments = fragments.getFragments().stream()
                .filter(f -> f instanceof RewardCommentFragment).findFirst().get();
        // Detach then attach destroys and recreates the fragment's view while the fragment itself
        // stays; it must still be registered on the default EventBus afterwards.
        fragments.beginTransaction().detach(comments).commitNow();
        fragments.beginTransaction().attach(comments).commitNow();
        assertTrue(EventBus.getDefault().isRegistered(comments));
    }

    // ------------------------------------------------------------------------------------------

    static JSONObject comment(Store.Account author, JSONObject reward, String text) {
        // Creates a comment as the author over HTTP, with the text URL-encoded, and returns the
        // reply's "comment" object, whose id and ct fields other tests read.
        String reply = post("reward/comment_create?reward_id=" + reward.getLongValue("id")
                + "&content=" + URLEncoder.encode(text), author.token);
        return JSON.parseObject(reply).getJSONObject("comment");
    }

    private static String post(String path, JSONObject reward, Store.Account as) {
        // hunter_id is always 1 here; the checks look only at refusal texts and the reward's
        // status.
        return post(path + "?reward_id=" + reward.getLongValue("id") + "&hunter_id=1", as.token);
    }

    /** A request to the stand-in as another phone sends it; the reply's text, refusals included. */
    static String post(String pathAndQuery, String token) {
        try {
            // A new connection per call, with the account's token in the "token" header and no
            // request body.
            HttpURLConnection connection = (HttpURLConnection) new URL("http://" + TestServer.get().hostPort()
                    + "/" + pathAndQuery).openConnection();
            connection.setRequestMethod("POST");
            connection.setRequestProperty("token", token);
            // Codes of 400 and above are read from the error stream, so a refusal comes back as
            // text instead of an IOException from getInputStream.
            InputStream in = connection.getResponseCode() < 400 ? connection.getInputStream() : connection.getErrorStream();
            try (InputStream body = in) {
                return new String(body.readAllBytes(), StandardCharsets.UTF_8);
            }
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    /** The detail screen as a feed row opens it. */
    static RewardDetailActivity open(JSONObject reward) {
        // The stored reward is rendered by the server's view function, with null as its third
        // argument, then parsed into the bean class the feed uses.
        RewardDataBean bean = JSON.parseObject(RewardEndpoints.view(TestServer.get().store, reward, null).toJSONString(),
                RewardDataBean.class);
        Activity feed = Robolectric.buildActivity(Activity.class).setup().get();
        RewardDetailActivity.start(feed, bean, bean.id, "index");
        // A bare host activity starts the detail, and the recorded intent is used to build the
        // screen.
        Intent intent = shadowOf(feed).getNextStartedActivity();
        return Robolectric.buildActivity(RewardDetailActivity.class, intent).setup().get();
    }

    /** Opens the picker from the comment bar's icon and hands back one picture file per byte array. */
    private static void pick(RewardDetailActivity detail, byte[][] pictures) throws IOException {
        detail.findViewById(R.id.comment_publish_icon).performClick();
        // The picker must be started for a result; its request code is handed back unchanged so
        // the screen matches the result to its request.
        ShadowActivity.IntentForResult picker = shadowOf(detail).getNextStartedActivityForResult();
        assertEquals(MatisseActivity.class.getName(), picker.intent.getComponent().getClassName());
        ArrayList<ResultItem> items = new ArrayList<>();
        for (int i = 0; i < pictures.length; i++) {
            // Each picture goes to its own temp file in the screen's cache dir, with ResultItem
            // ids counting from 1.
            File file = File.createTempFile("pick", ".png", detail.getCacheDir());
            Files.write(file.toPath(), pictures[i]);
            items.add(new ResultItem(i + 1, "image/png", file.getPath(), 2, 2));
        }
        // onActivityResult is called directly with the picker's request code and the items under
        // extra_result_selection.
        detail.onActivityResult(picker.requestCode, Activity.RESULT_OK, new Intent().putParcelableArrayListExtra("extra_result_selection", items));
    }

    static byte[] picture(int seed) {
        // Byte i is i*seed + seed cut to 8 bits: seed 1 gives 1, 2, 3, and seed 2 gives 2, 4, 6,
        // so the two pictures differ.
        byte[] bytes = new byte[3000];
        for (int i = 0; i < bytes.length; i++) {
            bytes[i] = (byte) (i * seed + seed);
        }
        return bytes;
    }

    static <T> T last(Iterable<T> all) {
        // Walks the whole iterable and keeps the final element; an empty one gives null.
        T last = null;
        for (T each : all) {
            last = each;
        }
        return last;
    }

    static List<String> texts(Activity activity) {
        List<String> texts = new ArrayList<>();
        // Only this activity's window is read, so texts in dialogs, which have windows of their
        // own, are not in the list.
        collect(activity.getWindow().getDecorView(), texts);
        return texts;
    }

    private static void collect(View view, List<String> out) {
        if (view instanceof TextView) {
            out.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), out);
            }
        }
    }

    /** Waits until the screen shows all the texts. */
    static void await(Activity activity, String... wanted) {
        try {
            // On timeout, the message adds what the screen showed, to tell a missing text from a
            // different one.
            TestServer.await(Arrays.toString(wanted), () -> texts(activity).containsAll(Arrays.asList(wanted)));
        } catch (AssertionError e) {
            throw new AssertionError(e.getMessage() + " on " + texts(activity));
        }
    }

    /** Clicks the view showing the text, or its clickable parent. */
    static void click(Activity activity, String text) {
        ArrayList<View> found = new ArrayList<>();
        activity.getWindow().getDecorView().findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
        // With several matches, the last in the search order is taken; it then climbs parents
        // until one has a click listener, so text inside a clickable row clicks the row.
        View view = found.get(found.size() - 1);
        while (!view.hasOnClickListeners()) {
            view = (View) view.getParent();
        }
        view.performClick();
    }
}
