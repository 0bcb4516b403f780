/*
 * Sends chat rows from the chat screen to the server and records how each send ends. send() builds
 * a MessageSendChatJson and, for media, either reuses a URL already in the row's JSON content or
 * uploads the local file first; sendChat() then makes the request on the io scheduler and handles
 * the reply on the main thread. Success gives the row the server's id and time, failure marks it
 * status 2; either way Outbox stores it and the ChatStatusListener hears of it. Pending requests
 * are held per Chat so onChatDeleted can cancel them; createTimeline separately decides whether a
 * time divider belongs between two chats.
 */
package cn.jalnotix.reward.push;

import android.text.TextUtils;

import cn.jalnotix.reward.R;
import cn.jalnotix.reward.account.AccountManager;
import cn.jalnotix.reward.api.chatui.RewardChatApi;
import cn.jalnotix.reward.data.LocalMedia;
import cn.jalnotix.reward.data.message.MessageChatResponJson;
import cn.jalnotix.reward.data.message.MessageSendChatJson;
import cn.jalnotix.reward.push.data.Chat;
import cn.jalnotix.reward.push.data.XSession;
import cn.jalnotix.reward.push.event.ChatEvent;
import cn.jalnotix.reward.push.listener.ChatStatusListener;
import cn.jalnotix.reward.push.store.Outbox;
import cn.jalnotix.reward.upload.MediaUploader;
import cn.jalnotix.reward.upload.ProgressListener;
import cn.jalnotix.reward.upload.UploadCallback;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

import rx.Subscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * Sends the chat rows of the ui/message chat list to the server and decides where a time line
 * goes between two rows.
 */
public class PushManager {

    /** Two chats further apart than this (seconds) get a time line between them. */
    private static final long TIMELINE_GAP = 5 * 60;

    /**
     * Holder idiom: the single instance is created when this class is first loaded, on the first
     * getInstance call, and the JVM runs that initialisation only once.
     */
    private static class InstanceHolder {
        private static final PushManager INSTANCE = new PushManager();
    }

    public static PushManager getInstance() {
        return InstanceHolder.INSTANCE;
    }

    /**
     * Subscriptions of requests still pending, keyed by the Chat object; Chat does not override
     * equals or hashCode, so lookup is by object identity. Entries are added in sendChat and
     * removed in onNext, onError or onChatDeleted.
     */
    private final Map<Chat, Subscription> sending = new HashMap<>();

    private PushManager() {
    }

    /**
     * A time line row for a chat at time following one at lastTime (both in seconds), or null
     * when they are close enough together.
     */
    public static Chat createTimeline(long lastTime, long time) {
        // Example: lastTime 1000 and time 1299 differ by 299, under 300, so null; time 1300 gives
        // a line. A time earlier than lastTime gives a negative gap and so never a line.
        if (time - lastTime < TIMELINE_GAP) {
            return null;
        }
        Chat timeline = new Chat();
        timeline.layoutType = R.layout.view_item_chat_timeline;
        timeline.time = time;
        return timeline;
    }

    /**
     * A deleted chat is not sent any more; lists of sessions reload.
     */
    public static void onChatDeleted(Chat chat, XSession session) {
        // Unsubscribing stops the pending reply from being delivered, so the deleted chat is
        // neither written back to Outbox nor reported to the listener.
        Subscription subscription = getInstance().sending.remove(chat);
        if (subscription != null) {
            subscription.unsubscribe();
        }
        // Posted whether or not a send was pending for the chat.
        EventBus.getDefault().post(new ChatEvent());
    }

    /**
     * Sends the chat to the session's member: text as it is, an image or voice (JSON content with
     * "url", or a local "path" uploaded first) as its URL. The result is stored through Outbox and
     * told to the listener on the main thread.
     */
    public void send(final XSession session, final Chat chat, final ChatStatusListener listener) {
        final MessageSendChatJson sendJson = new MessageSendChatJson();
        sendJson.senderId = AccountManager.getInstance().getMid();
        sendJson.receiverId = session.user_id;
        sendJson.sessionId = session.id;
        // The type comes from the row's layout resource, not from chat.type.
        sendJson.msgType = msgType(chat);
        // Text content is sent as it stands, without any JSON parsing.
        if (sendJson.msgType == 0) {
            sendJson.content = chat.content;
            sendChat(session, chat, sendJson, listener);
            return;
        }
        // Media content is JSON; a null parse result leaves both url and path null below.
        JSONObject json = JSON.parseObject(chat.content);
        String url = json == null ? null : json.getString("url");
        // Content that already holds a url is sent straight away, without uploading again.
        if (!TextUtils.isEmpty(url)) {
            sendJson.content = url;
            sendChat(session, chat, sendJson, listener);
            return;
        }
        // The uploader takes a list, so the single file is wrapped in one; a missing path still
        // reaches the uploader, as null.
        List<LocalMedia> medias = new ArrayList<>();
        LocalMedia media = new LocalMedia();
        media.path = json == null ? null : json.getString("path");
        media.type = 1;
        media.mimeType = "";
        medias.add(media);
        // Progress is ignored; the chat keeps its current status until the upload ends.
        new MediaUploader().upload(medias, "", new ProgressListener() {
            @Override
            public void onProgress(long progress, long total, int percent) {
            }
        }, new UploadCallback() {
            @Override
            public void onSuccess(List<String> imgUrls, List<String> videoUrls) {
                // Only imgUrls is read, for voice as well as images, and only its first entry; a
                // null or empty list counts as a failure.
                if (imgUrls != null && !imgUrls.isEmpty()) {
                    sendJson.content = imgUrls.get(0);
                    sendChat(session, chat, sendJson, listener);
                } else {
                    // Calls this callback's own onFailure, so the main-thread hop below applies
                    // here too.
                    onFailure(null);
                }
            }

            @Override
            public void onFailure(String message) {
                // The uploader's calling thread is not known here, so failure handling is moved to
                // the main thread, where the success path also calls Outbox and the listener.
                AndroidSchedulers.mainThread().createWorker().schedule(new rx.functions.Action0() {
                    @Override
                    public void call() {
                        failed(session, chat, listener);
                    }
                });
            }
        });
    }

    private void sendChat(final XSession session, final Chat chat, MessageSendChatJson sendJson,
                          final ChatStatusListener listener) {
        // The request runs on the io scheduler and its callbacks on the main thread, so the
        // listener is always called on the main thread.
        Subscription subscription = RewardChatApi.getInstance()
                .sendChat(sendJson)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<MessageChatResponJson>() {
                    @Override
                    public void onNext(MessageChatResponJson json) {
                        // The request has finished, so onChatDeleted no longer needs to cancel it.
                        sending.remove(chat);
                        // The pre-send id is kept because the stored Outbox row and the listener's
                        // list row are still known under it.
                        long oldId = chat.id;
                        if (json != null && json.rewardChat != null) {
                            if (json.rewardChat.getMessage() != null) {
                                // Each server value replaces the local one only when present;
                                // otherwise the chat keeps its local id or time.
                                chat.id = json.rewardChat.getMessage().msg_id;
                            }
                            if (json.rewardChat.getTime() > 0) {
                                // Server time is in milliseconds, Chat time in seconds: 5000123
                                // becomes 5000.
                                chat.time = json.rewardChat.getTime() / 1000;
                            }
                        }
                        // Status 0 marks the chat as sent.
                        chat.status = 0;
                        // Finds the stored row by oldId and writes the new id into it, or inserts
                        // the chat if it was never stored.
                        Outbox.update(session, chat, oldId);
                        listener.onChatUpdated(oldId, chat);
                    }

                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        sending.remove(chat);
                        failed(session, chat, listener);
                    }
                });
        // Registers the request so onChatDeleted can unsubscribe it while it is still pending.
        sending.put(chat, subscription);
    }

    /**
     * Status 2 marks failure; the id stays the same, so the stored row is overwritten in place and
     * the listener is given an id it already knows.
     */
    private void failed(XSession session, Chat chat, ChatStatusListener listener) {
        chat.status = 2;
        Outbox.update(session, chat, chat.id);
        listener.onChatChanged(chat.id, chat);
    }

    /**
     * 0 text, 1 image, 2 voice, from the row the chat is shown in.
     */
    private static int msgType(Chat chat) {
        // Own and other members' rows map to the same type; any other layout, time line rows
        // included, is treated as text.
        if (chat.layoutType == R.layout.view_item_chat_self_image || chat.layoutType == R.layout.view_item_chat_image) {
            return 1;
        }
        if (chat.layoutType == R.layout.view_item_chat_self_voice || chat.layoutType == R.layout.view_item_chat_voice) {
            return 2;
        }
        return 0;
    }
}
