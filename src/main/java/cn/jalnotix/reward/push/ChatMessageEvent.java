/*
 * Holds one newly arrived RewardChat for delivery over EventBus; the chat is set once in the
 * constructor and only read afterwards.
 */
package cn.jalnotix.reward.push;

import cn.jalnotix.reward.push.data.RewardChat;

/**
 * Posted on EventBus with a chat that has just arrived, for an open chat screen to append.
 */
public class ChatMessageEvent {

    private RewardChat chat;

    public ChatMessageEvent(RewardChat chat) {
        this.chat = chat;
    }

    public RewardChat getChat() {
        return chat;
    }
}
