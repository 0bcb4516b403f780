/*
 * Exposes the chat message endpoints through one shared RewardChatApi, each method forwarding to a
 * RewardChatService created when that instance is built. sendChat unpacks a MessageSendChatJson
 * into separate query values, while the sync and route methods pass nothing or only a session id.
 */
package cn.jalnotix.reward.api.chatui;

import cn.jalnotix.reward.common.network.ApiManager;
import cn.jalnotix.reward.data.message.MessageChatResponJson;
import cn.jalnotix.reward.data.message.MessageRouteJson;
import cn.jalnotix.reward.data.message.MessageSendChatJson;
import cn.jalnotix.reward.data.message.MessageSyncChat;
import cn.jalnotix.reward.data.message.MessageSyncNotifyJson;
import cn.jalnotix.reward.data.message.MessageSyncSessionJson;

import rx.Observable;

public class RewardChatApi {

    protected RewardChatService service;
    public static RewardChatApi instance;

    protected RewardChatApi() {
        service = ApiManager.getInstance().create(RewardChatService.class);
    }

    /**
     * Creates the instance on the first call and returns that same object on every later call.
     */
    public static RewardChatApi getInstance() {
        if (instance == null) {
            instance = new RewardChatApi();
        }
        return instance;
    }

    public Observable<MessageChatResponJson> sendChat(MessageSendChatJson msJson) {
        // Only these five fields of msJson are sent; any other field it carries is ignored.
        return service.sendChat(msJson.senderId, msJson.receiverId, msJson.content, msJson.msgType,
                msJson.sessionId);
    }

    public Observable<MessageSyncNotifyJson> fetchSyncNotify() {
        return service.syncNotify();
    }

    public Observable<MessageSyncSessionJson> fetchSyncSession() {
        return service.syncSession();
    }

    public Observable<MessageSyncChat> fetchSyncChat(long sessionId) {
        return service.syncChat(sessionId);
    }

    public Observable<MessageRouteJson> fetchMessageRoute() {
        return service.messageRoute();
    }

}
