/*
 * Checks the messages tab of MainActivity: the sessions and notifications the app syncs from
 * RewardServer and keeps through IMManager, and the unread badge on the tab indicator. send acts
 * as another account's client and posts messages over plain HTTP, while MessageEndpoints.notify
 * writes notifications straight into the server store. Each test then builds MainActivity,
 * switches the TabHost to the message tab, and polls with TestServer.await until the synced rows
 * show. started drains a screen's queue of started activities until one of the wanted class
 * appears, and texts gathers every text of a view tree through StartTest.collectTexts.
 */
package cn.jalnotix.reward;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TabHost;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import cn.jalnotix.reward.push.data.Notify;
import cn.jalnotix.reward.push.data.RewardSession;
import cn.jalnotix.reward.push.im.IMManager;
import cn.jalnotix.reward.ui.chatui.ui.activity.RewardChatActivity;
import cn.jalnotix.reward.ui.main.MainActivity;
import cn.jalnotix.reward.ui.message.RewardNotificationDetailActivity;
import cn.jalnotix.reward.ui.postdetail.RewardDetailActivity;
import rewardserver.MessageEndpoints;
import rewardserver.RewardServer;
import rewardserver.Store;

/** Job 12: the messages tab, its sessions and notifications synced from the stand-in, the badge. */
@RunWith(RobolectricTestRunner.class)
public class MessagesTest {

    @Test
    public void messageFromAnotherAccountShowsAsUnreadSessionAndNotificationOpensItsDetail() {
        RewardServer server = TestServer.get();
        // The sender is a separate account from the one signed in below, so its message arrives as
        // an incoming session.
        Store.Account sender = server.store.newAccount(false);
        Store.Account me = TestServer.signIn();
        send(sender, me, "今晚能帮忙取快递吗");
        // The notification carries 4242 as its post id, which the detail screen later passes to
        // RewardDetailActivity.
        MessageEndpoints.notify(server.store, me.mid, 1, "抢单通知", "有人抢了你的悬赏", "用户抢了你的悬赏，快去看看", 4242L, null);

        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity main = controller.get();
        TabHost tabs = main.findViewById(R.id.main_tab_host);
        View badge = shadowOf(shadowOf(tabs).getSpecByTag("message")).getIndicatorAsView().findViewById(R.id.tab_badge);
        // The badge must not be visible before the message tab has synced anything.
        assertTrue(badge.getVisibility() != View.VISIBLE);
        tabs.setCurrentTabByTag("message");
        Fragment messages = main.getSupportFragmentManager().findFragmentByTag("message");

        // the session with the sender shows, unread, and the tab badge follows the stored count
        RecyclerView sessions = messages.getView().findViewById(R.id.message_session_list);
        TestServer.await("session row", () -> texts(sessions).contains(sender.nickname));
        assertTrue(texts(sessions).contains("今晚能帮忙取快递吗"));
        View row = sessions.getChildAt(0);
        // A visible crumb on the row marks the session as unread.
        assertEquals(View.VISIBLE, row.findViewById(R.id.crumb).getVisibility());
        assertEquals(View.VISIBLE, badge.getVisibility());
        assertEquals(1, IMManager.getInstance().getSessionList().size());

        // opening it marks it read and opens the chat with that session
        row.performClick();
        // started skips any other screens the main activity started and returns the chat Intent,
        // whose session must belong to the sender.
        Intent chat = started(main, RewardChatActivity.class);
        assertEquals(sender.mid, ((RewardSession) chat.getParcelableExtra("session")).getUserId());
        // back on the main screen, a notification is still unread (once its sync has stored it)
        TestServer.await("notification stored", () -> !IMManager.getInstance().getNotify().isEmpty());
        controller.pause().resume();
        assertEquals(View.VISIBLE, badge.getVisibility());

        // the notification tab counts what it holds; the row opens the detail, which opens the reward
        TextView notifyTab = messages.getView().findViewById(R.id.message_tab_notify);
        notifyTab.performClick();
        RecyclerView notifies = messages.getView().findViewById(R.id.message_notify_list);
        TestServer.await("notify row", () -> texts(notifies).contains("抢单通知"));
        // The label counts the stored notifications, one here.
        assertEquals("通知(1)", notifyTab.getText().toString());
        notifies.getChildAt(0).performClick();
        Intent detailIntent = started(main, RewardNotificationDetailActivity.class);
        RewardNotificationDetailActivity detail = Robolectric.buildActivity(RewardNotificationDetailActivity.class,
                detailIntent).setup().get();
        assertEquals("用户抢了你的悬赏，快去看看", ((TextView) detail.findViewById(R.id.content)).getText().toString());
        detail.findViewById(R.id.bnNext).performClick();
        // 4242 is the post id given to notify above. The default of 0 would show up if the extra
        // were missing.
        assertEquals(4242L, started(detail, RewardDetailActivity.class).getLongExtra("key_post_id", 0));
        controller.pause().resume();
        // With the session read and the notification opened, the badge goes to INVISIBLE, not
        // GONE.
        assertEquals(View.INVISIBLE, badge.getVisibility());
    }

    @Test
    public void syncAddsOnlyUnseenSessionsNewestFirstAndShowsEmptyWhenThereAreNone() {
        RewardServer server = TestServer.get();
        Store.Account first = server.store.newAccount(false);
        Store.Account second = server.store.newAccount(false);
        Store.Account me = TestServer.signIn();

        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        TabHost tabs = main.findViewById(R.id.main_tab_host);
        tabs.setCurrentTabByTag("message");
        View page = main.getSupportFragmentManager().findFragmentByTag("message").getView();
        TextView empty = page.findViewById(R.id.message_empty);
        // The wait passes only once a syncSession call has reached the server carrying the
        // signed-in user's token, so the empty text is checked after an authenticated sync.
        TestServer.await("empty sync", () -> server.lastCall("message/syncSession") != null
                && me.token.equals(server.lastCall("message/syncSession").headers.get("token")));
        TestServer.await("empty text", () -> empty.getVisibility() == View.VISIBLE);
        assertEquals("暂无私信", empty.getText().toString());

        // The first account sends twice and last, so its session holds the newest message and
        // should be listed above the second account's.
        send(first, me, "第一条");
        send(second, me, "第二条");
        send(first, me, "第一条又来了");
        // back to the tab twice: stored sessions load, the sync adds none twice
        for (int i = 0; i < 2; i++) {
            tabs.setCurrentTabByTag("home");
            tabs.setCurrentTabByTag("message");
            page = main.getSupportFragmentManager().findFragmentByTag("message").getView();
            RecyclerView list = page.findViewById(R.id.message_session_list);
            TestServer.await("two sessions", () -> list.getAdapter().getItemCount() == 2
                    && texts(list).contains(first.nickname));
            List<String> shown = texts(list);
            // A smaller index means the row is higher in the list, so this checks newest first.
            assertTrue(shown.indexOf(first.nickname) < shown.indexOf(second.nickname));
            assertEquals(View.GONE, page.findViewById(R.id.message_empty).getVisibility());
        }
        assertEquals(2, IMManager.getInstance().getSessionList().size());
    }

    @Test
    public void failedNotifySyncStillReportsWhatIsStored() {
        RewardServer server = TestServer.get();
        TestServer.signIn();
        // A notification is saved locally with a fresh msgId before MainActivity starts. The
        // server then refuses every syncNotify call, so the count of 1 can only come from local
        // storage.
        Notify stored = new Notify();
        stored.msgId = server.store.nextId();
        stored.title = "之前的通知";
        IMManager.getInstance().saveNotify(stored);
        // server.on returns the endpoint it replaces, and the finally block puts it back for other
        // tests.
        RewardServer.Endpoint sync = server.on("message/syncNotify", call -> {
            throw new RewardServer.Refused(-1, "服务繁忙");
        });
        try {
            MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
            ((TabHost) main.findViewById(R.id.main_tab_host)).setCurrentTabByTag("message");
            View page = main.getSupportFragmentManager().findFragmentByTag("message").getView();
            TextView notifyTab = page.findViewById(R.id.message_tab_notify);
            TestServer.await("count shown", () -> "通知(1)".equals(notifyTab.getText().toString()));
        } finally {
            server.on("message/syncNotify", sync);
        }
    }

    /** The sender's phone sends a text chat to the receiver through the stand-in. */
    static JSONObject send(Store.Account from, Store.Account to, String text) {
        try {
            // msgType and sessionId are sent as 0. The content is URL-encoded as UTF-8 so the
            // Chinese text reaches the server intact, and the token header is the sender's, so the
            // server treats the call as coming from the sender.
            URL url = new URL("http://" + TestServer.get().hostPort() + "/message/chat/send?senderId=" + from.mid
                    + "&receiverId=" + to.mid + "&msgType=0&sessionId=0&content=" + URLEncoder.encode(text, "UTF-8"));
            HttpURLConnection connection = (HttpURLConnection) url.openConnection();
            connection.setRequestMethod("POST");
            connection.setRequestProperty("token", from.token);
            // getInputStream sends the request and throws IOException on an error status, which
            // surfaces as a RuntimeException.
            try (InputStream in = connection.getInputStream()) {
                // Without this pause, two sends could share a timestamp and the newest-first order
                // could not be checked.
                Thread.sleep(2); // the next message gets a later time
                return JSON.parseObject(new String(in.readAllBytes(), StandardCharsets.UTF_8));
            }
        } catch (IOException | InterruptedException e) {
            throw new RuntimeException(e);
        }
    }

    /** The next activity the screen started of the given class (others it started are passed over). */
    static Intent started(Activity activity, Class<?> type) {
        // A one-element array carries the match out of the polling lambda.
        Intent[] found = new Intent[1];
        TestServer.await(type.getSimpleName() + " started", () -> {
            // Each poll drains the queue and throws away Intents of other classes, so a later call
            // to started cannot see them. Intents without a component are skipped.
            for (Intent next; (next = shadowOf(activity).getNextStartedActivity()) != null; ) {
                if (next.getComponent() != null && type.getName().equals(next.getComponent().getClassName())) {
                    found[0] = next;
                    return true;
                }
            }
            return false;
        });
        return found[0];
    }

    static List<String> texts(View view) {
        List<String> texts = new ArrayList<>();
        StartTest.collectTexts(view, texts);
        return texts;
    }
}
