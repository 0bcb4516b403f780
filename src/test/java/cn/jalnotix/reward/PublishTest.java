/*
 * Robolectric tests of publishing a reward. The main flow opens the publish screen from the main
 * tab host, picks a topic through `ActivitySelectTopic` and a picture through the picker (request
 * 2), fills the form and publishes, then pays in `PayActivity` (request 4) and waits for the
 * reward in the home feed. Other tests check that empty or too small amounts are refused before
 * anything is sent, that switches turned on and then off are sent as 0, and that a failed upload
 * batch is still reported to its callback. The shared helpers `startedForResult`, `feedShows` and
 * `layout` are static so other tests can reach them. `picture` sets `pictureBytes` for the later
 * byte comparison.
 */
package cn.jalnotix.reward;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.widget.EditText;
import android.widget.TabHost;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.baidu.location.LocationClient;
import com.zhihu.matisse.ResultItem;
import com.alipay.sdk.app.PayTask;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import cn.jalnotix.reward.pay.ui.PayActivity;
import cn.jalnotix.reward.ui.main.MainActivity;
import cn.jalnotix.reward.ui.publish.ActivityPublishNewReward;
import cn.jalnotix.reward.ui.publish.selecttopic.ActivitySelectTopic;
import org.angmarch.views.NiceSpinner;
import rewardserver.RewardServer;
import rewardserver.Store;
import java.io.File;
import org.robolectric.RuntimeEnvironment;
import android.os.Looper;
import cn.jalnotix.reward.data.LocalMedia;
import cn.jalnotix.reward.upload.MediaUploader;
import cn.jalnotix.reward.upload.UploadCallback;

/** Job 8: publish a reward from the main tabs' publish tab, with a topic, then pay; it reaches the feed. */
@RunWith(RobolectricTestRunner.class)
public class PublishTest {

    @Test
    public void publishWithTopicFromPublishTabPaysAndReachesFeed() {
        RewardServer server = TestServer.get();
        Store.Account me = TestServer.signIn();
        // Gives the location client a fixed position and address, so the publish screen has a
        // location without a device.
        LocationClient.setTestLocation(30.5, 114.3, "定位地址");

        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ((TabHost) main.findViewById(R.id.main_tab_host)).setCurrentTab(2);
        ActivityPublishNewReward publish = Robolectric.buildActivity(ActivityPublishNewReward.class,
                shadowOf(main).getNextStartedActivity()).setup().get();
        NiceSpinner spinner = publish.findViewById(R.id.nice_spinner);
        // The category spinner fills asynchronously, and its first category "跑腿代办" is the expected
        // default.
        TestServer.await("categories", () -> spinner.getText().length() > 0);
        assertEquals("跑腿代办", spinner.getText().toString());

        // backing out of the topic screen leaves the publish screen as it was
        publish.findViewById(R.id.publish_icon_topic_name).performClick();
        // Backing out finishes `ActivitySelectTopic` without a chosen topic, and its result code
        // and intent are fed back to the publish screen as they are.
        ShadowActivity.IntentForResult forTopic = shadowOf(publish).getNextStartedActivityForResult();
        ActivitySelectTopic select = Robolectric.buildActivity(ActivitySelectTopic.class, forTopic.intent).setup().get();
        select.onBackPressed();
        shadowOf(publish).receiveResult(forTopic.intent, shadowOf(select).getResultCode(), shadowOf(select).getResultIntent());

        // the topic is picked in ActivitySelectTopic and shown on the publish screen
        publish.findViewById(R.id.publish_icon_topic_name).performClick();
        forTopic = shadowOf(publish).getNextStartedActivityForResult();
        select = Robolectric.buildActivity(ActivitySelectTopic.class, forTopic.intent).setup().get();
        RecyclerView topics = select.findViewById(R.id.select_topic_name_list);
        // Waits for the two topics to load.
        TestServer.await("topics", () -> topics.getAdapter().getItemCount() == 2);
        // The list is laid out so it creates child views that can be clicked.
        layout(topics);
        // The second child, "宠物", is picked, and picking finishes the selection screen.
        topics.getChildAt(1).performClick();
        assertTrue(select.isFinishing());
        shadowOf(publish).receiveResult(forTopic.intent, Activity.RESULT_OK, shadowOf(select).getResultIntent());
        assertEquals("宠物", ((TextView) publish.findViewById(R.id.publish_icon_topic_name)).getText().toString());

        // a picture picked in the picker (PhotoPicker, request 2) is uploaded before the publish
        publish.findViewById(R.id.publish_icon_picture).performClick();
        // Request code 2 is the picker, and any other activities the publish screen started in the
        // meantime are skipped.
        ShadowActivity.IntentForResult forPicture = startedForResult(publish, 2);
        Intent picked = new Intent();
        ArrayList<ResultItem> pictures = new ArrayList<>();
        // The path points to a real PNG written by `picture`, so the upload has bytes to send.
        pictures.add(new ResultItem(1, "image/png", picture(publish), 4, 4));
        // The picked items travel under the extra "extra_result_selection", the way the picker
        // returns them.
        picked.putParcelableArrayListExtra("extra_result_selection", pictures);
        shadowOf(publish).receiveResult(forPicture.intent, Activity.RESULT_OK, picked);

        ((EditText) publish.findViewById(R.id.publish_reward_title)).setText("帮忙遛狗");
        ((EditText) publish.findViewById(R.id.publish_reward_detail)).setText("周六下午遛一小时");
        ((EditText) publish.findViewById(R.id.publish_reward_value)).setText("20");
        ((EditText) publish.findViewById(R.id.publish_reward_address)).setText("自填地址 3 号楼");
        // Turning importance on asks for confirmation, and idling the main looper lets the
        // confirmed change take effect before publishing.
        publish.findViewById(R.id.publish_reward_importance).performClick();
        org.robolectric.shadows.ShadowAlertDialog.getLatestAlertDialog()
                .getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        // The toolbar's right text sends the publish.
        publish.findViewById(R.id.toolbar_text_right).performClick();

        ShadowActivity.IntentForResult forPay = startedForResult(publish, 4);
        // With 20 typed and importance on, the amount asked for payment is expected to be "22.0".
        assertEquals("22.0", forPay.intent.getStringExtra("value"));
        // The reward is found in the Store by the `rewardId` extra of the pay intent; 0 is only
        // the default when the extra is missing.
        JSONObject reward = server.store.rewards.get(forPay.intent.getLongExtra("rewardId", 0));
        assertEquals(me.mid, reward.getLongValue("mid"));
        // Status 10 is expected while the reward is unpaid; after payment it becomes 12.
        assertEquals(10, reward.getIntValue("status"));
        assertEquals("自填地址 3 号楼", reward.getString("address"));
        // The reward's topic name is expected to be the category "跑腿代办", not the picked topic
        // "宠物".
        assertEquals("跑腿代办", reward.getJSONObject("topic").getString("name"));
        assertTrue(reward.getBooleanValue("isUrgent"));
        // The image id is a URL whose last path segment is the stored file id, so a URL ending in
        // "/17" gives file 17, whose bytes must equal the written PNG.
        String url = reward.getJSONArray("imgs").getJSONObject(0).getString("id");
        long fileId = Long.parseLong(url.substring(url.lastIndexOf('/') + 1));
        assertArrayEquals(pictureBytes, server.store.files.get(fileId));

        // paid through the Alipay stand-in (a test's own answer), the trade is confirmed
        PayActivity pay = Robolectric.buildActivity(PayActivity.class, forPay.intent).setup().get();
        pay.findViewById(R.id.alipay_check).performClick();
        // `PayTask.setNextResult` sets what the next payment call answers, so it must be set
        // before submitting.
        PayTask.setNextResult(Collections.singletonMap("resultStatus", "9000"));
        pay.findViewById(R.id.pay_submit).performClick();
        // The pay screen finishes with `RESULT_OK` once the payment result is handled.
        TestServer.await("payment", pay::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(pay).getResultCode());
        assertEquals(12, reward.getIntValue("status"));

        // Handing the pay result back to the publish screen makes it finish and toast "发布成功".
        shadowOf(publish).receiveResult(forPay.intent, Activity.RESULT_OK, null);
        assertTrue(publish.isFinishing());
        assertEquals("发布成功", ShadowToast.getTextOfLatestToast());
        // the home feed took the new reward (RewardPublishedEvent event)
        TestServer.await("feed", () -> feedShows(main.getWindow().getDecorView(), "帮忙遛狗"));
    }

    /** Waits for the activity to start one for the request code (others it started are skipped). */
    static ShadowActivity.IntentForResult startedForResult(Activity activity, int requestCode) {
        // A one-element array lets the lambda keep the match it found.
        ShadowActivity.IntentForResult[] found = new ShadowActivity.IntentForResult[1];
        TestServer.await("activity for result " + requestCode, () -> {
            // Every poll consumes one started intent, so intents with another request code are
            // dropped for good.
            ShadowActivity.IntentForResult next = shadowOf(activity).getNextStartedActivityForResult();
            if (next != null && next.requestCode == requestCode) {
                found[0] = next;
            }
            return found[0] != null;
        });
        return found[0];
    }

    @Test
    public void emptyOrTooSmallAmountIsRefusedBeforeSending() {
        RewardServer server = TestServer.get();
        Store.Account me = TestServer.signIn();
        // The publish screen is built directly here, without the main tabs.
        ActivityPublishNewReward publish = Robolectric.buildActivity(ActivityPublishNewReward.class).setup().get();
        NiceSpinner spinner = publish.findViewById(R.id.nice_spinner);
        TestServer.await("categories", () -> spinner.getText().length() > 0);
        ((EditText) publish.findViewById(R.id.publish_reward_title)).setText("搬家");
        ((EditText) publish.findViewById(R.id.publish_reward_detail)).setText("两个箱子");
        ((EditText) publish.findViewById(R.id.publish_reward_address)).setText("小区东门");

        publish.findViewById(R.id.toolbar_text_right).performClick();
        // No amount at all is refused with the empty-amount toast.
        assertEquals("赏金数量不能为空", ShadowToast.getTextOfLatestToast());
        // a lone decimal point, as typed first, is no amount yet
        ((EditText) publish.findViewById(R.id.publish_reward_value)).setText(".");
        // The toast is reset so the next assertion reads a toast from this click and not the
        // earlier one with the same text.
        ShadowToast.reset();
        publish.findViewById(R.id.toolbar_text_right).performClick();
        assertEquals("赏金数量不能为空", ShadowToast.getTextOfLatestToast());
        ((EditText) publish.findViewById(R.id.publish_reward_value)).setText("0.5");
        publish.findViewById(R.id.toolbar_text_right).performClick();
        // 0.5 is refused because the amount must be more than 1.
        assertEquals("赏金数目必须大于1元", ShadowToast.getTextOfLatestToast());
        shadowOf(android.os.Looper.getMainLooper()).idle();
        // No reward in the Store belongs to the member, so none of the three attempts reached the
        // server.
        for (JSONObject reward : server.store.rewards.values()) {
            assertFalse(reward.getLongValue("mid") == me.mid);
        }
    }

    @Test
    public void switchesTurnedOnThenOffAreSentOffAndMissingCategoriesFailThePublish() {
        RewardServer server = TestServer.get();
        TestServer.signIn();
        // `server.on` swaps in a handler that refuses the category list and returns the previous
        // handler, which the finally block puts back for later tests.
        RewardServer.Endpoint real = server.on("reward/categoryList", call -> {
            throw new RewardServer.Refused(-1, "busy");
        });
        // The last call is kept so the wait can tell when a new category request has arrived.
        RewardServer.Call asked = server.lastCall("reward/categoryList");
        try {
            ActivityPublishNewReward publish = Robolectric.buildActivity(ActivityPublishNewReward.class).setup().get();
            TestServer.await("categories refused", () -> server.lastCall("reward/categoryList") != asked);
            // Each switch is clicked on, confirmed, applied by idling the looper, then clicked off
            // again.
            for (int toggle : new int[]{R.id.publish_reward_toggle, R.id.publish_reward_importance}) {
                publish.findViewById(toggle).performClick();
                org.robolectric.shadows.ShadowAlertDialog.getLatestAlertDialog()
                        .getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
                shadowOf(android.os.Looper.getMainLooper()).idle();
                publish.findViewById(toggle).performClick();
            }
            ((EditText) publish.findViewById(R.id.publish_reward_title)).setText("修电脑");
            ((EditText) publish.findViewById(R.id.publish_reward_detail)).setText("开不了机");
            ((EditText) publish.findViewById(R.id.publish_reward_value)).setText("30");
            ((EditText) publish.findViewById(R.id.publish_reward_address)).setText("图书馆");
            RewardServer.Call earlier = server.lastCall("reward/publish");
            publish.findViewById(R.id.toolbar_text_right).performClick();
            TestServer.await("publish sent", () -> server.lastCall("reward/publish") != earlier);
            // Both switches are expected as 0 in the publish request, because their final state is
            // off.
            assertEquals(0, server.lastCall("reward/publish").integer("is_private"));
            assertEquals(0, server.lastCall("reward/publish").integer("is_urgent"));
            // With no categories loaded, the publish is expected to fail and toast "发布失败,请稍后重试".
            TestServer.await("failure shown", () -> "发布失败,请稍后重试".equals(ShadowToast.getTextOfLatestToast()));
        } finally {
            server.on("reward/categoryList", real);
        }
    }

    /** Whether a home feed list shows a text starting so (each list laid out first, so its rows are bound). */
    static boolean feedShows(android.view.View view, String text) {
        // Only the recommend post lists are checked; each is laid out first so its rows are bound
        // before their texts are collected.
        if (view instanceof RecyclerView && view.getId() == R.id.recommend_post_list) {
            layout(view);
            List<String> texts = new ArrayList<>();
            StartTest.collectTexts(view, texts);
            return texts.stream().anyMatch(t -> t.startsWith(text));
        }
        // Other view groups are searched depth first, and the search returns true at the first
        // list that matches.
        if (view instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) view).getChildCount(); i++) {
                if (feedShows(((android.view.ViewGroup) view).getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Bytes of the PNG written by `picture`, compared with the stored upload; each test instance
     * holds its own value.
     */
    private byte[] pictureBytes;

    /** A small PNG in the app's files, as the picker would hand one. */
    private String picture(Activity activity) {
        // Encodes a 4×4 ARGB bitmap as PNG into `pick.png` in the files directory and returns its
        // path; an `IOException` is rethrown unchecked.
        try {
            java.io.File file = new java.io.File(activity.getFilesDir(), "pick.png");
            java.io.ByteArrayOutputStream bytes = new java.io.ByteArrayOutputStream();
            android.graphics.Bitmap.createBitmap(4, 4, android.graphics.Bitmap.Config.ARGB_8888)
                    .compress(android.graphics.Bitmap.CompressFormat.PNG, 100, bytes);
            pictureBytes = bytes.toByteArray();
            java.nio.file.Files.write(file.toPath(), pictureBytes);
            return file.getPath();
        } catch (java.io.IOException e) {
            throw new java.io.UncheckedIOException(e);
        }
    }

    static void layout(android.view.View view) {
        // Measures exactly 1080×1920 and lays out at that size, so a list creates and binds its
        // visible rows without a real window.
        view.measure(android.view.View.MeasureSpec.makeMeasureSpec(1080, android.view.View.MeasureSpec.EXACTLY),
                android.view.View.MeasureSpec.makeMeasureSpec(1920, android.view.View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 1080, 1920);
    }

    /** A failed upload batch is still told when the next batch has started before the failure reached the main thread. */
    @Test
    public void aFailedBatchIsStillReportedWhenTheNextBatchHasStarted() throws Exception {
        // After signing in, the main looper is idled so work queued at start is done before
        // uploads begin.
        TestServer.signIn();
        shadowOf(Looper.getMainLooper()).idle();
        List<String> failures = new ArrayList<>();
        List<String> uploaded = new ArrayList<>();
        UploadCallback callback = new UploadCallback() {
            @Override
            public void onFailure(String message) {
                failures.add(message);
            }

            @Override
            public void onSuccess(List<String> uris, List<String> keys) {
                uploaded.addAll(uris);
            }
        };
        File files = RuntimeEnvironment.getApplication().getFilesDir();
        MediaUploader uploader = new MediaUploader();
        // `gone.png` is never written, so this first batch must fail.
        LocalMedia gone = new LocalMedia();
        gone.path = new File(files, "gone.png").getPath();
        uploader.upload(Collections.singletonList(gone), "", null, callback);
        // Waits until the uploader holds the failure, without running the main thread, so the
        // failure's delivery is still queued when the next batch starts.
        uploadError(uploader, true);

        LocalMedia picture = new LocalMedia();
        picture.path = new File(files, "picture.png").getPath();
        try (java.io.FileOutputStream out = new java.io.FileOutputStream(picture.path)) {
            android.graphics.Bitmap.createBitmap(4, 4, android.graphics.Bitmap.Config.ARGB_8888)
                    .compress(android.graphics.Bitmap.CompressFormat.PNG, 100, out);
        }
        // The second batch points to a real PNG and must succeed.
        uploader.upload(Collections.singletonList(picture), "", null, callback);
        // Waits until the new batch has cleared the held failure.
        uploadError(uploader, false);
        TestServer.await("next batch", () -> !uploaded.isEmpty());
        // Exactly one failure must reach the callback: the first batch's, even though the second
        // batch started before it was delivered.
        assertEquals(1, failures.size());
    }

    /**
     * Waits, without running the main thread, until the uploader's batch holds a failure (posted
     * to the main thread right after) or, once the next batch has started, none.
     */
    private static void uploadError(MediaUploader uploader, boolean held) throws Exception {
        // Reads the uploader's private `error` field through reflection to see whether a failure
        // is held.
        java.lang.reflect.Field error = MediaUploader.class.getDeclaredField("error");
        error.setAccessible(true);
        // Polls every 5 ms for up to 20 seconds until whether `error` is set matches `held`; if
        // time runs out, the later assertions decide the result.
        long end = System.currentTimeMillis() + 20000;
        while ((error.get(uploader) != null) != held && System.currentTimeMillis() < end) {
            Thread.sleep(5);
        }
        // The extra 100 ms gives the uploader time to post its result to the main thread after the
        // field changes.
        Thread.sleep(100);
    }
}
