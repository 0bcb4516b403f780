package cn.jalnotix.reward.push.listener;

import cn.jalnotix.reward.push.data.Chat;

/**
 * Told how a chat handed to PushManager.send ends. id is the chat's id before the call.
 */
public interface ChatStatusListener {

    /** The server took the chat: it now carries the server's id and time, status 0. */
    void onChatUpdated(long id, Chat chat);

    /** Sending failed: the chat keeps its id, status 2. */
    void onChatChanged(long id, Chat chat);
}
