/*
 * Holds the ordered chat entries of one session and feeds them to a RecyclerView, where each
 * entry's layoutType picks its row layout. Adding or removing an entry also rewrites the session's
 * latest message and time through Outbox, so setSession must run before addChat or removeChat.
 * Timeline entries are separator rows: addChat may insert one before a new chat, removeChat drops
 * one that sits directly before the removed chat, and getFirstMessage skips them.
 */
package cn.jalnotix.reward.ui.message.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;

import cn.jalnotix.reward.R;
import cn.jalnotix.reward.common.manager.UnreadCounter;
import cn.jalnotix.reward.push.PushManager;
import cn.jalnotix.reward.push.store.Outbox;
import cn.jalnotix.reward.push.data.Chat;
import cn.jalnotix.reward.push.data.XMessage;
import cn.jalnotix.reward.push.data.XSession;
import cn.jalnotix.reward.ui.message.holder.ChatHolder;
import cn.jalnotix.reward.ui.message.player.RewardAudioPlayer;

import java.util.LinkedList;
import java.util.List;

public class ChatAdapter extends RecyclerView.Adapter {

    /**
     * A LinkedList gives cheap getLast and head inserts; getChats hands out this same list, so
     * outside edits need a notify call to show.
     */
    private LinkedList<Chat> chats = new LinkedList<>();
    private RewardAudioPlayer audioPlayer;
    private XSession session;

    public ChatAdapter() {
        chats.clear();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindHolder((ChatHolder) holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createHolder(parent, viewType);
    }

    public ChatHolder createHolder(ViewGroup parent, int viewType) {
        // Holders receive the session and the audio player, so setSession and setAudioPlayer must be
        // called before the first holder is created.
        return ChatHolder.createHolder(parent, viewType, session, audioPlayer, this);
    }

    public void bindHolder(ChatHolder holder, int position) {
        holder.bind(getChat(position), position);
    }

    /**
     * Out-of-range positions, including any position on an empty list, yield null instead of
     * throwing.
     */
    public Chat getChat(int position) {

        if (position < 0 || position >= chats.size()) {
            return null;
        }

        return chats.get(position);
    }

    @Override
    public int getItemCount() {
        return chats.size();
    }

    @Override
    public int getItemViewType(int position) {
        // The view type is the chat's layout resource id, which onCreateViewHolder passes on to
        // ChatHolder.createHolder.
        return getChat(position).layoutType;
    }

    /**
     * Entries are copied into the adapter's own list, so the caller's list can change later
     * without touching the rows; the stored session is left as it is.
     */
    public void setChats(List<Chat> chats) {
        this.chats.clear();
        this.chats.addAll(chats);

        notifyDataSetChanged();
    }

    public LinkedList<Chat> getChats() {
        return chats;
    }

    /**
     * A separator is considered only when a chat is held and the last one is not itself a
     * timeline. PushManager decides from the two times whether one is needed.
     */
    public void addChat(Chat chat) {
        if (chats.size() > 0) {
            Chat last = chats.getLast();
            if (last.layoutType != R.layout.view_item_chat_timeline) {
                Chat timelineChat = PushManager.createTimeline(last.time, chat.time);
                if (timelineChat != null) {
                    this.chats.add(timelineChat);
                }
            }
        }

        this.chats.add(chat);
        notifyDataSetChanged();

        // The new chat was appended last, so it is always the entry read here, and it becomes the
        // session's shown message and time.
        Chat lastChat = this.chats.getLast();
        XMessage xMessage = new XMessage();
        xMessage.update(lastChat);

        session.x_msg = xMessage;
        session.time = lastChat.time;
        Outbox.saveSession(session);
        Outbox.updateSession(session);
    }

    /**
     * Searches from the newest end and updates only the first entry whose id equals either the
     * given id or the new chat's id, copying content, time, status and id. An entry held under its
     * previous id therefore takes on the new one. When nothing matches, only the refresh happens.
     */
    public void updateChat(long id, Chat chat) {
        Chat c;
        for (int i = chats.size() - 1; i >= 0; i--) {
            c = chats.get(i);
            if (c.id == id || c.id == chat.id) {
                c.content = chat.content;
                c.time = chat.time;
                c.status = chat.status;
                c.id = chat.id;
                break;
            }
        }

        notifyDataSetChanged();
    }

    public void setSession(XSession session) {
        this.session = session;
    }

    public void removeChat(Chat chat) {
        // Storage deletion and the PushManager call come before the list lookup, so they run even
        // when the chat is not in this list.
        Outbox.deleteChat(session, chat);
        PushManager.onChatDeleted(chat, session);
        int index = chats.indexOf(chat);
        if (index < 0) {
            return;
        }

        boolean timelineRemoved = false;
        if (index > 0) {
            Chat prevChat = chats.get(index - 1);
            // a timeline entry directly before the removed chat goes with it
            if (prevChat.layoutType == R.layout.view_item_chat_timeline) {
                timelineRemoved = true;

                chats.remove(prevChat);
            }
        }

        chats.remove(chat);
        if (timelineRemoved) {
            // index - 1 is where the timeline stood; a count of 2 covers the timeline and the
            // chat.
            notifyItemRangeRemoved(index - 1, 2);
        } else {
            notifyItemRemoved(index);
        }
        // An empty list deletes the whole session and recounts unread; otherwise the session
        // summary moves to the new last entry.
        if (chats.isEmpty()) {
            Outbox.deleteSession(session);
            UnreadCounter.getInstance().reloadCounts();
        } else {

            Chat lastChat = chats.getLast();
            XMessage xMessage = new XMessage();
            xMessage.update(lastChat);

            session.x_msg = xMessage;
            session.time = lastChat.time;

            Outbox.updateSession(session);
        }
        notifyDataSetChanged();
    }

    /**
     * Entries go to the top in the given order; three chats land at positions 0 to 2 and every
     * existing row shifts down by 3. No timeline rows are inserted between them.
     */
    public void prependChats(List<Chat> chats) {
        if (chats == null || chats.isEmpty()) {
            return;
        }

        int count = chats.size();

        this.chats.addAll(0, chats);
        notifyItemRangeInserted(0, count);
    }

    /**
     * No notify call is made, so the caller must refresh the view.
     */
    public void clear() {
        this.chats.clear();
    }

    /**
     * Linear scan over every entry; timelines are included if their id matches.
     */
    public boolean containsChat(long id) {
        for (Chat chat : chats) {
            if (chat.id == id) {
                return true;
            }
        }

        return false;
    }

    /**
     * Returns the first non-timeline entry; chat is reset to null after each timeline, so an empty
     * list or one holding only timelines yields null.
     */
    public Chat getFirstMessage() {
        Chat chat = null;
        for (int i = 0; i < chats.size(); i++) {
            chat = chats.get(i);
            if (chat.layoutType != R.layout.view_item_chat_timeline) {
                break;
            }
            chat = null;
        }
        return chat;
    }

    public void setAudioPlayer(RewardAudioPlayer audioPlayer) {
        this.audioPlayer = audioPlayer;
    }

}
