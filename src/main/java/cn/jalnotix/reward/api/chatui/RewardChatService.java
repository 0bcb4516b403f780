/*
 * Declares the chat POST endpoints; sendChat and syncChat carry their values as URL query
 * parameters, while the notify, session and route calls send no parameters at all.
 */
package cn.jalnotix.reward.api.chatui;

import cn.jalnotix.reward.data.message.MessageChatResponJson;
import cn.jalnotix.reward.data.message.MessageRouteJson;
import cn.jalnotix.reward.data.message.MessageSyncChat;
import cn.jalnotix.reward.data.message.MessageSyncNotifyJson;
import cn.jalnotix.reward.data.message.MessageSyncSessionJson;

import retrofit2.http.POST;
import retrofit2.http.Query;

import rx.Observable;

public interface RewardChatService {

    @POST("message/chat/send")
    Observable<MessageChatResponJson> sendChat(@Query("senderId") long senderId,
                                        @Query("receiverId") long receiverId,
                                        @Query("content") String chat,
                                        @Query("msgType") int msgChatType, @Query("sessionId") long sessionId
    );

    @POST("message/syncNotify")
    Observable<MessageSyncNotifyJson> syncNotify();

    @POST("message/syncSession")
    Observable<MessageSyncSessionJson> syncSession();

    /**
     * The query key here is session_id, written differently from the sessionId key that sendChat
     * uses.
     */
    @POST("message/syncChat")
    Observable<MessageSyncChat> syncChat(@Query("session_id") long sessionId);

    /**
     * The trailing slash is part of the request path as written.
     */
    @POST("message/route/")
    Observable<MessageRouteJson> messageRoute();

}
