/*
 * Shows a one-to-one chat screen: it reads a session's messages from the local IM store, merges in
 * messages fetched from the server and lists them in a RecyclerView, with an emotion/function
 * panel below the input. The session either comes straight from the intent or is looked up, or
 * built, from a member. Outgoing items arrive as ChatItem EventBus events; they are shown at once,
 * uploaded first when they carry an image or voice path, and then sent. Incoming pushes arrive as
 * ChatMessageEvent. chatItems is kept in the same order as the adapter, so click positions and
 * duplicate checks can index it.
 */
package cn.jalnotix.reward.ui.chatui.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import cn.jalnotix.base.util.ToastUtil;
import cn.jalnotix.reward.R;
import cn.jalnotix.reward.account.AccountManager;
import cn.jalnotix.reward.api.chatui.RewardChatApi;
import cn.jalnotix.reward.data.LocalMedia;
import cn.jalnotix.reward.data.member.MemberInfoBean;
import cn.jalnotix.reward.data.message.MessageChatResponJson;
import cn.jalnotix.reward.data.message.MessageSendChatJson;
import cn.jalnotix.reward.data.message.MessageSyncChat;
import cn.jalnotix.reward.push.ChatMessageEvent;
import cn.jalnotix.reward.push.data.RewardChat;
import cn.jalnotix.reward.push.data.RewardSession;
import cn.jalnotix.reward.push.data.XMessage;
import cn.jalnotix.reward.push.im.IMManager;
import cn.jalnotix.reward.ui.chatui.adapter.ChatAdapter;
import cn.jalnotix.reward.ui.chatui.adapter.ChatPagerAdapter;
import cn.jalnotix.reward.ui.chatui.bean.ChatItem;
import cn.jalnotix.reward.ui.chatui.bean.ImageBounds;
import cn.jalnotix.reward.ui.chatui.util.AudioPlayer;
import cn.jalnotix.reward.ui.chatui.util.KeyboardUtil;
import cn.jalnotix.reward.ui.chatui.ui.fragment.ChatEmotionFragment;
import cn.jalnotix.reward.ui.chatui.ui.fragment.ChatFunctionFragment;
import cn.jalnotix.reward.ui.chatui.widget.EmotionKeyboard;
import cn.jalnotix.reward.ui.chatui.widget.NoScrollViewPager;
import cn.jalnotix.reward.ui.chatui.widget.StateButton;
import cn.jalnotix.reward.ui.postdetail.weight.CommonToolbar;
import cn.jalnotix.reward.upload.MediaUploader;
import cn.jalnotix.reward.upload.ProgressListener;
import cn.jalnotix.reward.upload.UploadCallback;
import cn.jalnotix.reward.widget.dialog.ProgressHud;

import com.jude.easyrecyclerview.EasyRecyclerView;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import rx.android.schedulers.AndroidSchedulers;
import rx.Subscriber;
import rx.schedulers.Schedulers;

public class RewardChatActivity extends AppCompatActivity {


    @BindView(R.id.toolbar)
    CommonToolbar toolbar;

    @BindView(R.id.chat_list)
    EasyRecyclerView chatList;
    @BindView(R.id.emotion_voice)
    ImageView emotionVoice;
    @BindView(R.id.edit_text)
    EditText editText;
    @BindView(R.id.voice_text)
    TextView voiceText;
    @BindView(R.id.emotion_button)
    ImageView emotionButton;
    @BindView(R.id.emotion_add)
    ImageView emotionAdd;
    @BindView(R.id.emotion_send)
    StateButton emotionSend;
    @BindView(R.id.viewpager)
    NoScrollViewPager viewpager;
    @BindView(R.id.emotion_layout)
    RelativeLayout emotionLayout;
    private ChatAdapter chatAdapter;
    private LinearLayoutManager layoutManager;
    private ArrayList<Fragment> fragments;
    private ChatEmotionFragment emotionFragment;
    private ChatFunctionFragment functionFragment;
    private ChatPagerAdapter pagerAdapter;
    private EmotionKeyboard emotionKeyboard;

    /**
     * These hold the animation and the static icon for the side of the last tapped voice message;
     * voiceIconRes is the icon a voice view is reset to.
     */
    int voiceAnimRes = 0;
    int voiceIconRes = 0;
    AnimationDrawable voiceAnimation = null;
    /**
     * Filled only by loadSession, and only when a session was resolved; every later add goes to
     * both this list and chatAdapter so that positions match.
     */
    private List<ChatItem> chatItems;


    private RewardSession session;
    private MemberInfoBean member;

    /**
     * Opens the chat for a known session; loadSession reads it back with getParcelableExtra under
     * the same "session" key.
     */
    public static void startWithSession(Context context, RewardSession session) {
        Intent intent = new Intent(context, RewardChatActivity.class);
        intent.putExtra("session", session);
        context.startActivity(intent);
    }

    /**
     * Opens the chat when only a member is known; loadSession then finds a stored session for that
     * member's id or builds a new one.
     */
    public static void startWithMember(Context context, MemberInfoBean member) {
        Intent intent = new Intent(context, RewardChatActivity.class);
        intent.putExtra("member", (Serializable) member);
        context.startActivity(intent);
    }



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_reward_chat);
        ButterKnife.bind(this);
        EventBus.getDefault().register(this);

        initViews();

        loadSession();

        initToolbar();
    }

    private void initToolbar() {
        // With a session the toolbar shows its nickname; without one it shows a fixed title and a
        // left arrow. Toolbar action 1 closes the screen, and every other action is ignored.
        if (this.session != null) {
            toolbar.setDefaultTitle(session.getNickName());
        } else {
            toolbar.setTitle("聊天", R.mipmap.icon_arrow_left, 0);
        }
        toolbar.setToolbarClickListener(new CommonToolbar.ToolbarClickListener() {
            @Override
            public void onToolbarClick(int action) {
                switch (action) {
                    case 1:
                        finish();
                        break;
                    default:
                        break;
                }
            }
        });
    }

    private void initViews() {
        // The pager holds the emotion fragment at index 0 and the function fragment at index 1,
        // and starts on the emotion page.
        fragments = new ArrayList<>();
        emotionFragment = new ChatEmotionFragment();
        fragments.add(emotionFragment);

        functionFragment = new ChatFunctionFragment();
        fragments.add(functionFragment);
        pagerAdapter = new ChatPagerAdapter(getSupportFragmentManager(), fragments);
        viewpager.setAdapter(pagerAdapter);
        viewpager.setCurrentItem(0);

        // EmotionKeyboard receives every view of the input area so it can switch between the soft
        // keyboard, the pager panel and voice input.
        emotionKeyboard = EmotionKeyboard.with(this).bindLayout(emotionLayout)
                .bindViewPager(viewpager).bindRecyclerView(chatList)
                .bindEditText(editText).bindEmotionButton(emotionButton)
                .bindAddButton(emotionAdd).bindSendButton(emotionSend).bindVoiceButton(emotionVoice).bindVoiceText(voiceText).build();

        KeyboardUtil.with(this).attach(editText);

        chatAdapter = new ChatAdapter(this);
        layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        chatList.setLayoutManager(layoutManager);
        chatList.setAdapter(chatAdapter);

        // When scrolling stops, pending adapter handler messages are dropped and the list is
        // redrawn; when a drag starts, they are also dropped and the emotion keyboard is disabled
        // and hidden. Settling does nothing.
        chatList.setOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                switch (newState) {
                    case RecyclerView.SCROLL_STATE_IDLE:
                        chatAdapter.handler.removeCallbacksAndMessages(null);
                        chatAdapter.notifyDataSetChanged();
                        break;
                    case RecyclerView.SCROLL_STATE_DRAGGING:
                        chatAdapter.handler.removeCallbacksAndMessages(null);
                        emotionKeyboard.setEnabled(false);
                        emotionKeyboard.hideKeyboard();
                        break;
                    case RecyclerView.SCROLL_STATE_SETTLING:
                        break;
                }
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
            }
        });
        chatAdapter.setOnItemClickListener(itemClickListener);
    }

    /**
     * The voice icon that is animating now; it is reset to its static icon before another voice
     * item starts.
     */
    private ImageView lastVoiceView;
    private ChatAdapter.OnItemClickListener itemClickListener = new ChatAdapter.OnItemClickListener() {
        @Override
        public void onItemClick(int position) {

        }

        @Override
        public void onImageClick(View v, int position) {
            // Sends the tapped image's screen position, size and URL as a sticky event so that
            // FullImageActivity, started right after, can still receive it;
            // overridePendingTransition(0, 0) turns off the transition animation. position indexes
            // chatItems, so it depends on chatItems matching the adapter order.
            int[] location = new int[2];
            v.getLocationOnScreen(location);
            ImageBounds bounds = new ImageBounds();
            bounds.setX(location[0]);
            bounds.setY(location[1]);
            bounds.setWidth(v.getWidth());
            bounds.setHeight(v.getHeight());
            bounds.setImageUrl(chatItems.get(position).getImageUrl());
            EventBus.getDefault().postSticky(bounds);
            startActivity(new Intent(RewardChatActivity.this, FullImageActivity.class));
            overridePendingTransition(0, 0);
        }

        @Override
        public void onVoiceClick(ImageView view, int position) {
            // The previous view is reset using the icon chosen on the earlier tap, because
            // voiceIconRes is overwritten only below. Example: tapping an incoming message (type
            // 1) selects voice_left and icon_voice_left3; an outgoing one (type 2) selects
            // voice_right and icon_voice_right3.
            if (lastVoiceView != null) {
                lastVoiceView.setImageResource(voiceIconRes);
                lastVoiceView = null;
            }
            switch (chatItems.get(position).getType()) {
                case 1:
                    voiceAnimRes = R.drawable.voice_left;
                    voiceIconRes = R.mipmap.icon_voice_left3;
                    break;
                case 2:
                    voiceAnimRes = R.drawable.voice_right;
                    voiceIconRes = R.mipmap.icon_voice_right3;
                    break;
            }
            lastVoiceView = view;
            lastVoiceView.setImageResource(voiceAnimRes);
            // The cast relies on voiceAnimRes being an animation drawable. When playback finishes,
            // the view held in lastVoiceView at that moment gets the static icon.
            voiceAnimation = (AnimationDrawable) view.getDrawable();
            voiceAnimation.start();
            AudioPlayer.play(chatItems.get(position).getVoiceUrl(), new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mediaPlayer) {
                    lastVoiceView.setImageResource(voiceIconRes);
                }
            });
        }
    };


    private void loadSession() {
        // The session extra wins; the member extra is read only when it is absent. Local chats are
        // loaded, the list is scrolled to the newest item and server sync is started only when a
        // session exists after this.
        this.session = getIntent().getParcelableExtra("session");
        if (session == null) {
            this.member = (MemberInfoBean) getIntent().getSerializableExtra("member");
            resolveSession(member);
        }

        if (session != null) {
            // Each stored chat is converted in the order the IM store returns it, and the same
            // items go into chatItems and the adapter.
            List<RewardChat> chats = IMManager.getInstance().getChatBySessionId(session.getSessionId());
            chatItems = new ArrayList<>();
            for (RewardChat chat : chats) {
                chatItems.add(toChatItem(chat));
            }

            chatAdapter.addAll(chatItems);
            chatAdapter.notifyDataSetChanged();

            // Scrolls to the newest message, which is the last item.
            chatList.scrollToPosition(chatAdapter.getItemCount() - 1);

            subscribeChatSync();
        }
    }

    /**
     * Fetches server chats for the session on the io scheduler and handles them on the main
     * thread; onCompleted and onError do nothing.
     */
    private void subscribeChatSync() {
        RewardChatApi.getInstance()
                .fetchSyncChat(session.getSessionId())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<MessageSyncChat>() {
                    @Override
                    public void onNext(MessageSyncChat messageSyncChat) {
                        handleSyncChat(messageSyncChat);
                    }

                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {

                    }

                    public void handleSyncChat(MessageSyncChat messageSyncChat) {
                        // Only chats whose msg_id is not shown yet are appended, to both chatItems
                        // and the adapter, and then the list is scrolled to the end. Every fetched
                        // chat, including ones already shown, is then marked read and saved to the
                        // IM store.
                        if (messageSyncChat != null) {
                            if (messageSyncChat.list != null && !messageSyncChat.list.isEmpty()) {
                                List<ChatItem> newItems = convertNewChats(messageSyncChat.list);
                                chatItems.addAll(newItems);
                                chatAdapter.addAll(newItems);
                                chatAdapter.notifyDataSetChanged();

                                chatList.scrollToPosition(chatAdapter.getItemCount() - 1);

                                for (MessageSyncChat.RewardChatJson chat : messageSyncChat.list) {
                                    chat.chat.setIsRead(1);
                                    IMManager.getInstance().saveRewardChat(chat.chat);
                                }
                            }
                        }
                    }
                });
    }

    /**
     * A linear scan over chatItems by msg_id. Example: shown ids 10 and 11 with an incoming 11
     * give true, so that chat is skipped. A chat without a message never counts as present.
     */
    private boolean containsMessage(RewardChat chat) {
        if (chat.getMessage() != null) {
            for (ChatItem chatItem : chatItems) {
                if (chat.getMessage().msg_id == chatItem.getMsgId()) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * A session stored for the member's id is preferred; otherwise a new session is built with
     * session id 0L, read flag 1, the current time, the member's nickname and avatar, an empty
     * description and content type 0. A null member leaves session null.
     */
    private void resolveSession(MemberInfoBean member) {
        if (member != null) {
            RewardSession rewardSession = IMManager.getInstance().getRewardSessionByUserId(member.member_id);
            if (rewardSession != null) {
                this.session = rewardSession;
            } else {
                session = new RewardSession();
                session.setIsRead(1);
                session.setUserId(member.member_id);
                session.setTime(System.currentTimeMillis());
                session.setSessionId(0L);
                session.setNickName(member.nickName);
                session.setContentDes("");
                session.setContentType(0);//文本
                session.setAvatar(member.headPic);
            }
        }
    }

    /**
     * The local chatItems hides the field of the same name; containsMessage still checks the
     * field, so only chats not yet shown are converted, in input order.
     */
    private List<ChatItem> convertNewChats(List<MessageSyncChat.RewardChatJson> list) {
        List<ChatItem> chatItems = new ArrayList<>();
        for (MessageSyncChat.RewardChatJson json : list) {
            if (!containsMessage(json.chat))
                chatItems.add(toChatItem(json.chat));
        }
        return chatItems;
    }

    /**
     * Needs a non-null fromMember and message. A sender id equal to the current account's mid
     * gives type 2 with send state 5, and any other sender gives type 1. msg_type 0 fills content,
     * 1 the image URL and 2 the voice URL with a fixed 5000 ms length; any other type leaves all
     * three empty.
     */
    private ChatItem toChatItem(RewardChat chat) {
        ChatItem chatItem = new ChatItem();
        chatItem.setAvatar(chat.getFromMember().avatar);
        chatItem.setMsgId(chat.getMessage().msg_id);
        chatItem.setFrom(chat.getFromMember().id);
        chatItem.setTime(chat.getTime());
        if (chat.getFromMember().id == AccountManager.getInstance().getMid()) {
            chatItem.setType(2);
            chatItem.setSendState(5);
        } else {
            chatItem.setType(1);
        }

        XMessage message = chat.getMessage();
        if (message.msg_type == 0) {//text
            chatItem.setContent(message.content);
        } else if (message.msg_type == 1) {//image
            chatItem.setImageUrl(message.content);
        } else if (message.msg_type == 2) {//audio
            chatItem.setVoiceUrl(message.content);
            chatItem.setVoiceTime(5000L);
        }
        return chatItem;
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onChatItemComposed(final ChatItem chatItem) {
        chatItem.setAvatar(AccountManager.getInstance().getMemberInfo().headPic);
        chatItem.setType(2);
        chatItem.setSendState(3);
        chatItems.add(chatItem);
        chatAdapter.add(chatItem);
        chatList.scrollToPosition(chatAdapter.getCount() - 1);
        new Handler().postDelayed(new Runnable() {
            public void run() {
                chatItem.setSendState(5);
                chatAdapter.notifyDataSetChanged();
            }
        }, 1000);

        sendChatItem(chatItem);
    }

    private void sendChatItem(ChatItem chatItem) {

        MessageSendChatJson sendJson = new MessageSendChatJson();

        sendJson.senderId = AccountManager.getInstance().getMid();
        sendJson.receiverId = session.getUserId();
        boolean isMedia = false;
        if (!TextUtils.isEmpty(chatItem.getContent())) {
            sendJson.msgType = 0;
            sendJson.content = chatItem.getContent();
        } else if (!TextUtils.isEmpty(chatItem.getImageUrl())) {
            sendJson.msgType = 1;
            sendJson.content = chatItem.getImageUrl();
            isMedia = true;
        } else if (!TextUtils.isEmpty(chatItem.getVoiceUrl())) {
            sendJson.msgType = 2;
            sendJson.content = chatItem.getVoiceUrl();
            isMedia = true;
        }
        sendJson.sessionId = session.getSessionId();

        if (isMedia) {
            MediaUploader uploader = new MediaUploader();
            ArrayList<LocalMedia> medias = new ArrayList<>();
            LocalMedia media = new LocalMedia();
            media.path = TextUtils.isEmpty(chatItem.getImageUrl()) ? chatItem.getVoiceUrl() : chatItem.getImageUrl();
            media.type = 1;
            media.mimeType = "";
            medias.add(media);
            ProgressHud.show(this);
            uploader.upload(medias, "", new ProgressListener() {
                @Override
                public void onProgress(long progress, long total, int percent) {

                }
            }, new UploadCallback() {
                @Override
                public void onSuccess(List<String> imgUrls, List<String> videoUrls) {
                    ProgressHud.dismiss(RewardChatActivity.this);
                    // Only imgUrls is checked, so the message is sent only when the upload returns
                    // at least one image URL, and its first entry is used.
                    if (imgUrls != null && imgUrls.size() > 0) {
                        sendJson.content = imgUrls.get(0);
                        sendMessage(sendJson);
                    }
                }

                @Override
                public void onFailure(String message) {
                    ProgressHud.dismiss(RewardChatActivity.this);
                    ToastUtil.show("发送失败");
                }
            });
        } else {
            sendMessage(sendJson);
        }
    }

    /**
     * Posts the message on the io scheduler. The chat returned by the server is marked read and
     * saved locally, while errors are shown as a toast. The adapter is not touched here because
     * onChatItemComposed already added the item.
     */
    private void sendMessage(MessageSendChatJson sendJson) {
        RewardChatApi.getInstance()
                .sendChat(sendJson)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<MessageChatResponJson>() {
                    @Override
                    public void onNext(MessageChatResponJson json) {
                        handleSendResult(json);
                    }

                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        ToastUtil.show(e);
                    }

                    public void handleSendResult(MessageChatResponJson json) {
                        if (json != null) {
                            json.rewardChat.setIsRead(1);
                            IMManager.getInstance().saveRewardChat(json.rewardChat);
                        }
                    }
                });
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    public void updateChatEvent(ChatMessageEvent event) {
        ChatItem chatItem = toChatItem(event.getChat());
        chatItems.add(chatItem);
        chatAdapter.add(chatItem);
        chatList.scrollToPosition(chatAdapter.getCount() - 1);
        chatAdapter.notifyDataSetChanged();
    }


    @Override
    public void onBackPressed() {
        // Back first closes the emotion panel or keyboard when interceptBackPress consumes it, and
        // leaves the screen only otherwise.
        if (!emotionKeyboard.interceptBackPress()) {
            super.onBackPressed();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().removeStickyEvent(this);
        // Unregistering stops EventBus from delivering ChatItem and ChatMessageEvent events to
        // this activity once it is destroyed.
        EventBus.getDefault().unregister(this);
    }
}
