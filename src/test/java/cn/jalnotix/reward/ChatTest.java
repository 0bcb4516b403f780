/*
 * Robolectric tests of the chat screen, the chat adapter, the row holders and the audio player.
 * The chat tests sign in against the test server, have a friend account send a message, and open
 * the chat the way the messages tab does, by clicking the session row and building the started
 * intent. Server state is then checked through the store's chat list. The smaller tests call
 * TestServer.get() and then drive ChatAdapter, ChatHolder or RewardAudioPlayer directly.
 */
package cn.jalnotix.reward;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.TabHost;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.facebook.drawee.interfaces.DraweeController;
import com.jude.easyrecyclerview.EasyRecyclerView;

import org.greenrobot.eventbus.EventBus;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.Base64;
import java.util.Collections;
import java.util.List;

import cn.jalnotix.reward.model.AudioItem;
import cn.jalnotix.reward.push.data.Chat;
import cn.jalnotix.reward.push.data.RewardSession;
import cn.jalnotix.reward.push.data.XSession;
import cn.jalnotix.reward.push.im.IMManager;
import cn.jalnotix.reward.ui.chatui.bean.ChatItem;
import cn.jalnotix.reward.ui.chatui.bean.ImageBounds;
import cn.jalnotix.reward.ui.chatui.ui.activity.FullImageActivity;
import cn.jalnotix.reward.ui.chatui.ui.activity.RewardChatActivity;
import cn.jalnotix.reward.ui.main.MainActivity;
import cn.jalnotix.reward.ui.message.holder.ChatHolder;
import cn.jalnotix.reward.ui.message.player.RewardAudioPlayer;
import cn.jalnotix.reward.widget.dialog.ProgressHud;
import cn.jalnotix.reward.widget.image.WebImageView;
import rewardserver.RewardServer;
import rewardserver.Store;

/** Job 13: the chat screen syncs the session, sends text and a picture, a picture opens full screen. */
@RunWith(RobolectricTestRunner.class)
public class ChatTest {

    /**
     * Base64 text that is decoded into the bytes of the picked picture file.
     */
    private static final String PNG = "iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAYAAAAfFcSJAAAADUlEQVR42mP8z8DwHwAFBQIAX8jx0gAAAABJRU5ErkJggg==";

    @Test
    public void chatShowsSyncedMessageSendsTextAndPictureAndPictureOpensFullScreen() throws IOException {
        RewardServer server = TestServer.get();
        Store.Account friend = server.store.newAccount(false);
        Store.Account me = TestServer.signIn();
        // The friend's message creates the session, and its id is read from the send reply so
        // later chats can be compared against it.
        long session = MessagesTest.send(friend, me, "在吗").getJSONObject("data").getLongValue("sessionId");

        RewardChatActivity chat = openChat(friend);
        RecyclerView list = ((EasyRecyclerView) chat.findViewById(R.id.chat_list)).getRecyclerView();
        TestServer.await("synced message", () -> MessagesTest.texts(list).contains("在吗"));
        // After the sync, exactly one chat is stored locally for the session.
        assertEquals(1, IMManager.getInstance().getChatBySessionId(session).size());

        // text: typed and sent, it shows at once and reaches the friend in the same session
        ((EditText) chat.findViewById(R.id.edit_text)).setText("在的，什么事");
        chat.findViewById(R.id.emotion_send).performClick();
        TestServer.await("text row", () -> MessagesTest.texts(list).contains("在的，什么事"));
        // Waits separately for the server's copy, because a row appearing on screen doesn't show
        // that it was sent.
        TestServer.await("text sent", () -> lastChat(server, me.mid) != null);
        JSONObject text = lastChat(server, me.mid);
        assertEquals("在的，什么事", text.getString("content"));
        assertEquals(friend.mid, text.getLongValue("to"));
        assertEquals(session, text.getLongValue("sessionId"));

        // picture: picked in the function panel, uploaded, sent as its URL
        File picture = new File(chat.getCacheDir(), "picked.png");
        Files.write(picture.toPath(), Base64.getDecoder().decode(PNG));
        chat.findViewById(R.id.emotion_add).performClick();
        TestServer.await("function panel", () -> findText(chat.findViewById(R.id.viewpager), "图片") != null);
        findText(chat.findViewById(R.id.viewpager), "图片").performClick();
        // The picture option must start a pick request for a result; the test answers it with the
        // file's URI.
        Intent request = shadowOf(chat).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_PICK, request.getAction());
        shadowOf(chat).receiveResult(request, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));
        TestServer.await("picture sent", () -> lastChat(server, me.mid).getIntValue("msg_type") == 1);
        String url = lastChat(server, me.mid).getString("content");
        // The sent content is a URL on the test server's own host and port, so the picture was
        // uploaded there before it was sent.
        assertTrue(url, url.startsWith("http://" + server.hostPort() + "/"));

        // the picture row (after the synced and the sent text rows) opens full screen from its place
        TestServer.await("picture row", () -> list.getAdapter().getItemCount() == 3);
        list.scrollToPosition(2);
        TestServer.await("picture row shown", () -> list.getLayoutManager().findViewByPosition(2) != null);
        View row = list.getLayoutManager().findViewByPosition(2);
        row.findViewById(R.id.image).performClick();
        Intent full = MessagesTest.started(chat, FullImageActivity.class);
        // The click leaves a sticky ImageBounds event that carries the local file path, and
        // building the full-screen activity removes it.
        ImageBounds bounds = EventBus.getDefault().getStickyEvent(ImageBounds.class);
        assertEquals(picture.getPath(), bounds.getImageUrl());
        Robolectric.buildActivity(FullImageActivity.class, full).setup();
        assertNull(EventBus.getDefault().getStickyEvent(ImageBounds.class));
    }

    @Test
    public void reopenedChatShowsStoredThenOnlyNewMessagesAndARefusedSendIsToldToTheUser() {
        RewardServer server = TestServer.get();
        Store.Account friend = server.store.newAccount(false);
        Store.Account me = TestServer.signIn();
        MessagesTest.send(friend, me, "第一句");
        JSONObject older = server.store.chats.get(server.store.chats.size() - 1);
        // Moves the first message an hour back in the store so that a time line row falls between
        // it and the second, making three rows in all.
        older.put("time", older.getLongValue("time") - 3600_000L);
        MessagesTest.send(friend, me, "第二句");

        // an hour between the first two messages: a time line separates them
        ActivityController<RewardChatActivity> first = Robolectric.buildActivity(RewardChatActivity.class, openIntent(friend)).setup();
        RecyclerView list = ((EasyRecyclerView) first.get().findViewById(R.id.chat_list)).getRecyclerView();
        TestServer.await("synced", () -> list.getAdapter().getItemCount() == 3);
        assertEquals(R.layout.view_item_chat_timeline, list.getAdapter().getItemViewType(1));
        // The first screen is fully torn down before the third message exists, so that message can
        // only arrive through the next screen's sync.
        first.pause().stop().destroy();
        MessagesTest.send(friend, me, "第三句");

        // stored messages show first, in order; the sync adds only the new one after them
        RewardChatActivity again = Robolectric.buildActivity(RewardChatActivity.class, openIntent(friend)).setup().get();
        RecyclerView shown = ((EasyRecyclerView) again.findViewById(R.id.chat_list)).getRecyclerView();
        List<String> texts = MessagesTest.texts(shown);
        assertTrue(texts.indexOf("第一句") >= 0 && texts.indexOf("第一句") < texts.indexOf("第二句"));
        TestServer.await("new message", () -> MessagesTest.texts(shown).contains("第三句"));
        // Four rows: the first message, the time line, the second and the third, so the sync
        // didn't duplicate the stored messages.
        assertEquals(4, shown.getAdapter().getItemCount());

        // the friend's account is gone: the server refuses, the user is told
        server.store.accounts.remove(friend.mid);
        try {
            ((EditText) again.findViewById(R.id.edit_text)).setText("还在吗");
            again.findViewById(R.id.emotion_send).performClick();
            TestServer.await("refusal shown", () -> "接收者不存在".equals(
                    String.valueOf(org.robolectric.shadows.ShadowToast.getTextOfLatestToast())));
        } finally {
            server.store.accounts.put(friend.mid, friend);
        }
    }

    /** A picture whose upload fails is told, and the progress over the screen goes away. */
    @Test
    public void aPictureThatFailsToUploadIsToldAndFreesTheScreen() {
        RewardServer server = TestServer.get();
        Store.Account friend = server.store.newAccount(false);
        Store.Account me = TestServer.signIn();
        MessagesTest.send(friend, me, "发张图看看");
        RewardChatActivity chat = openChat(friend);

        // the picked picture was deleted before it could be read
        ChatItem picture = new ChatItem();
        picture.setImageUrl(new File(chat.getCacheDir(), "deleted.png").getPath());
        // The chat receives the ChatItem through the event bus, and because the file was never
        // created, reading it fails.
        EventBus.getDefault().post(picture);
        TestServer.await("failure told", () -> "发送失败".equals(String.valueOf(ShadowToast.getTextOfLatestToast())));
        assertFalse(ProgressHud.isShowing(chat));
    }

    /** The first chat of a session takes the server's id and status, as later ones do. */
    @Test
    public void updatingTheFirstChatOfASessionUpdatesItsRow() {
        TestServer.get();
        cn.jalnotix.reward.ui.message.adapter.ChatAdapter adapter = new cn.jalnotix.reward.ui.message.adapter.ChatAdapter();
        Chat sending = new Chat();
        sending.id = 1;
        sending.status = 1;
        adapter.setChats(Collections.singletonList(sending));
        Chat sent = new Chat();
        sent.id = 900;
        // Updating id 1 finds the list's only chat, at position 0, and takes id 900 and status 0
        // from the sent chat.
        adapter.updateChat(1, sent);
        assertEquals(900, adapter.getChat(0).id);
        assertEquals(0, adapter.getChat(0).status);
    }

    /** A shared post's row loads its first picture; a shared user's row without a data object still binds. */
    @Test
    public void sharedPostRowLoadsItsPictureAndASharedUserRowWithoutDataBinds() {
        TestServer.get();
        FrameLayout parent = new FrameLayout(Robolectric.buildActivity(Activity.class).setup().get());
        Chat post = new Chat();
        post.type = 6;
        post.content = "{\"data\":{\"pid\":1,\"post\":{\"content\":\"代取快递\",\"imgs\":[{\"id\":\"42\"}]}}}";
        ChatHolder postRow = ChatHolder.createHolder(parent, R.layout.view_item_chat_post, new XSession(), null, null);
        // The content holds a post with one image whose id is 42, so the thumbnail controller's
        // text must contain the view path for 42.
        postRow.bind(post, 0);
        DraweeController thumb = ((WebImageView) postRow.itemView.findViewById(R.id.thumb)).getController();
        assertTrue(String.valueOf(thumb), String.valueOf(thumb).contains("/img/view/id/42"));

        Chat user = new Chat();
        user.content = "{\"msg\":\"推荐一位猎人\"}";
        ChatHolder userRow = ChatHolder.createHolder(parent, R.layout.view_item_chat_user, new XSession(), null, null);
        // This content has only msg and no data object, and binding must still fill the content
        // text.
        userRow.bind(user, 0);
        assertEquals("推荐一位猎人", ((TextView) userRow.itemView.findViewById(R.id.content)).getText().toString());
    }

    /** A voice clip paused and then resumed plays on. */
    @Test
    public void pausedVoiceClipPlaysOnWhenResumed() {
        TestServer.get();
        // Every media source reports a duration of 5000 ms and a preparation delay of 0, so
        // playback can start without a real file.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(5000, 0));
        RewardAudioPlayer player = new RewardAudioPlayer();
        AudioItem clip = new AudioItem();
        clip.id = 7;
        clip.url = "/voice/7.amr";
        player.play(clip);
        TestServer.await("playing", () -> player.isPlaying(7));
        player.pause();
        player.resume();
        TestServer.await("playing again", () -> player.isPlaying(7));
    }

    /** The messages tab's session with the friend, opened as the app opens it. */
    private static RewardChatActivity openChat(Store.Account friend) {
        return Robolectric.buildActivity(RewardChatActivity.class, openIntent(friend)).setup().get();
    }

    private static Intent openIntent(Store.Account friend) {
        // Builds a fresh main screen on every call. The first session row is the one clicked, so
        // the friend's session must be at the top.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        TabHost tabs = main.findViewById(R.id.main_tab_host);
        tabs.setCurrentTabByTag("message");
        RecyclerView sessions = main.getSupportFragmentManager().findFragmentByTag("message").getView()
                .findViewById(R.id.message_session_list);
        TestServer.await("session", () -> MessagesTest.texts(sessions).contains(friend.nickname));
        sessions.getChildAt(0).performClick();
        Intent intent = MessagesTest.started(main, RewardChatActivity.class);
        // The session extra must name the friend.
        assertEquals(friend.mid, ((RewardSession) intent.getParcelableExtra("session")).getUserId());
        return intent;
    }

    private static JSONObject lastChat(RewardServer server, long from) {
        // Scans from the end while holding the store's lock and returns the newest chat from that
        // sender, or null if there is none.
        synchronized (server.store) {
            for (int i = server.store.chats.size() - 1; i >= 0; i--) {
                if (server.store.chats.get(i).getLongValue("from") == from) {
                    return server.store.chats.get(i);
                }
            }
        }
        return null;
    }

    private static TextView findText(View root, String text) {
        // Depth-first search that returns the first TextView whose text matches exactly, or null.
        if (root instanceof TextView && text.equals(((TextView) root).getText().toString())) {
            return (TextView) root;
        }
        if (root instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) root).getChildCount(); i++) {
                TextView found = findText(((android.view.ViewGroup) root).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
