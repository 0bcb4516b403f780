/*
 * add() converts each ChatItem once through toChat and appends it to two parallel lists, items and
 * rows, at the same index, then hands the Chat to the base adapter; nothing is ever removed. At
 * bind time the base adapter's position is mapped back to that index through rows. This lets the
 * row's send status be refreshed from its ChatItem, and lets a picture tap report the item index
 * rather than the adapter position.
 */
package cn.jalnotix.reward.ui.chatui.adapter;

import android.content.Context;
import android.net.Uri;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import cn.jalnotix.reward.R;
import cn.jalnotix.reward.account.AccountManager;
import cn.jalnotix.reward.push.data.Chat;
import cn.jalnotix.reward.push.data.XSession;
import cn.jalnotix.reward.ui.chatui.bean.ChatItem;
import cn.jalnotix.reward.ui.message.holder.ChatHolder;
import cn.jalnotix.reward.ui.message.player.RewardAudioPlayer;

import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * Rows of the chat screen: each ChatItem becomes a Chat row of ui/message's ChatAdapter, drawn by
 * its holders (text, image or voice, own on the right, the other member's on the left, time lines
 * between chats far apart); voice clips play through RewardAudioPlayer. A tap on a picture is told
 * with the item's index in the order the items were added.
 */
public class ChatAdapter extends cn.jalnotix.reward.ui.message.adapter.ChatAdapter {

    public interface OnItemClickListener {
        void onItemClick(int position);

        void onImageClick(View v, int position);

        void onVoiceClick(ImageView view, int position);
    }

    /** The screen drops what waits here when the list scrolls; the holders load their pictures. */
    public Handler handler = new Handler();

    /**
     * items and rows stay index-aligned: rows.get(i) was built from items.get(i).
     */
    private List<ChatItem> items = new ArrayList<>();
    private List<Chat> rows = new ArrayList<>();
    private OnItemClickListener onItemClickListener;

    public ChatAdapter(Context context) {
        setSession(new XSession());
        setAudioPlayer(new RewardAudioPlayer());
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    public void add(ChatItem item) {
        Chat chat = toChat(item);
        items.add(item);
        rows.add(chat);
        addChat(chat);
    }

    public void addAll(Collection<? extends ChatItem> collection) {
        for (ChatItem item : collection) {
            add(item);
        }
    }

    public int getCount() {
        return getItemCount();
    }

    @Override
    public void bindHolder(ChatHolder holder, int position) {
        Chat chat = getChat(position);
        // The adapter position can differ from the item index, so the index is found by looking
        // the Chat up in rows.
        final int index = rows.indexOf(chat);
        // Negative for a Chat that add() did not create; such rows keep their status and get no
        // image listener.
        if (index >= 0) {
            // sendState 3 is sending, which the holders show as status 1; anything else as sent.
            chat.status = items.get(index).getSendState() == 3 ? 1 : 0;
        }
        // The status is set before the holder draws the row, so the holder sees the fresh value.
        super.bindHolder(holder, position);
        if (index >= 0 && chat.type == 1) {
            // Each bind replaces the view's listener, so a recycled row always reports the index
            // of the item it now shows.
            holder.itemView.findViewById(R.id.image).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (onItemClickListener != null) {
                        onItemClickListener.onImageClick(v, index);
                    }
                }
            });
        }
    }

    /**
     * Type 2 items are own rows. A picture is shown by its local path or by the
     * server image id its URL ends in; a voice clip by its URL and length; anything else as text.
     */
    private static Chat toChat(ChatItem item) {
        boolean self = item.getType() == 2;
        Chat chat = new Chat();
        chat.id = item.getMsgId();
        // Own rows take the signed-in member's id, not the item's from.
        chat.from = self ? AccountManager.getInstance().getMid() : item.getFrom();
        chat.avatar = idOf(item.getAvatar());
        // Milliseconds to seconds: 1,234,567 ms becomes 1234.
        chat.time = item.getTime() / 1000;
        JSONObject json = new JSONObject();
        // An image wins over a voice clip, and both win over text, whatever else the item carries.
        if (!TextUtils.isEmpty(item.getImageUrl())) {
            chat.type = 1;
            chat.layoutType = self ? R.layout.view_item_chat_self_image : R.layout.view_item_chat_image;
            if (item.getImageUrl().startsWith("/")) {
                json.put("path", item.getImageUrl());
            } else {
                json.put("id", idOf(item.getImageUrl()));
            }
            chat.content = json.toJSONString();
        } else if (!TextUtils.isEmpty(item.getVoiceUrl())) {
            chat.type = 2;
            chat.layoutType = self ? R.layout.view_item_chat_self_voice : R.layout.view_item_chat_voice;
            json.put("url", item.getVoiceUrl());
            json.put("dur", item.getVoiceTime());
            chat.content = json.toJSONString();
        } else {
            chat.layoutType = self ? R.layout.view_item_chat_self_txt : R.layout.view_item_chat_txt;
            // A null content is drawn as empty text.
            chat.content = item.getContent() == null ? "" : item.getContent();
        }
        return chat;
    }

    /**
     * The id a server image or avatar address ends in (widget/image/ImageUtils builds them so), or 0.
     */
    private static long idOf(String url) {
        String last = TextUtils.isEmpty(url) ? null : Uri.parse(url).getLastPathSegment();
        // Example: a last path segment "98765" gives 98765; a segment "a.png", or a null or empty
        // address, gives 0.
        return !TextUtils.isEmpty(last) && TextUtils.isDigitsOnly(last) ? Long.parseLong(last) : 0;
    }
}
