package rewardserver;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Server stand-in endpoints of chat messages, sessions and notifications.
 * A chat is stored in Store.chats as {msg_id, sessionId, from, to, msg_type, content, time (ms),
 * read (by its receiver)}; a session is the chats of one sessionId between two members. A
 * notification is stored in Store.notifications with the keys of the app's push.data.Notify plus
 * "mid", the member it is for (see notify).
 */
public class MessageEndpoints {

    static void register(RewardServer server) {
        final Store store = server.store;
        server.on("message/chat/send", call -> {
            Store.Account me = call.me();
            if (call.lng("senderId") != me.mid) {
                throw new RewardServer.Refused(-1, "发送者不符");
            }
            Store.Account receiver = store.accounts.get(call.lng("receiverId"));
            if (receiver == null || receiver.mid == me.mid) {
                throw new RewardServer.Refused(-1, "接收者不存在");
            }
            String content = call.str("content");
            int type = call.integer("msgType");
            if (content == null || content.isEmpty() || type < 0 || type > 2) {
                throw new RewardServer.Refused(-1, "消息内容无效");
            }
            JSONObject chat = new JSONObject();
            chat.put("msg_id", store.nextId());
            chat.put("sessionId", sessionOf(store, call.lng("sessionId"), me.mid, receiver.mid));
            chat.put("from", me.mid);
            chat.put("to", receiver.mid);
            chat.put("msg_type", type);
            chat.put("content", content);
            chat.put("time", System.currentTimeMillis());
            chat.put("read", false);
            store.chats.add(chat);
            JSONObject reply = new JSONObject();
            reply.put("msgType", type);
            reply.put("data", rewardChat(store, chat));
            return reply;
        });
        server.on("message/syncSession", call -> {
            long me = call.me().mid;
            Map<Long, List<JSONObject>> sessions = new LinkedHashMap<>();
            for (JSONObject chat : store.chats) {
                if (chat.getLongValue("from") == me || chat.getLongValue("to") == me) {
                    sessions.computeIfAbsent(chat.getLong("sessionId"), id -> new ArrayList<>()).add(chat);
                }
            }
            // Oldest first: the app puts each synced session at the front, so the newest ends on top.
            List<JSONObject> list = new ArrayList<>();
            for (List<JSONObject> chats : sessions.values()) {
                JSONObject last = chats.get(chats.size() - 1);
                long other = last.getLongValue("from") == me ? last.getLongValue("to") : last.getLongValue("from");
                Store.Account account = store.accounts.get(other);
                boolean read = true;
                for (JSONObject chat : chats) {
                    if (chat.getLongValue("to") == me && !chat.getBooleanValue("read")) {
                        read = false;
                    }
                }
                JSONObject session = new JSONObject();
                session.put("sessionId", last.getLong("sessionId"));
                session.put("userId", other);
                session.put("nickName", account == null ? null : account.nickname);
                session.put("avatar", account == null ? null : account.avatar);
                session.put("time", last.getLong("time"));
                session.put("contentDes", last.getString("content"));
                session.put("contentType", last.getIntValue("msg_type"));
                session.put("isRead", read ? 1 : 0);
                list.add(session);
            }
            list.sort(Comparator.comparingLong(s -> s.getLongValue("time")));
            JSONObject reply = new JSONObject();
            reply.put("sessionList", list);
            return reply;
        });
        server.on("message/syncChat", call -> {
            long me = call.me().mid;
            long sessionId = call.lng("session_id");
            JSONArray list = new JSONArray();
            for (JSONObject chat : store.chats) {
                if (chat.getLongValue("sessionId") != sessionId) {
                    continue;
                }
                if (chat.getLongValue("from") != me && chat.getLongValue("to") != me) {
                    throw new RewardServer.Refused(-1, "无权查看该会话");
                }
                JSONObject entry = new JSONObject();
                entry.put("msgType", chat.getIntValue("msg_type"));
                entry.put("data", rewardChat(store, chat));
                list.add(entry);
            }
            // What the receiver has fetched counts as read.
            for (JSONObject chat : store.chats) {
                if (chat.getLongValue("sessionId") == sessionId && chat.getLongValue("to") == me) {
                    chat.put("read", true);
                }
            }
            JSONObject reply = new JSONObject();
            reply.put("chatList", list);
            return reply;
        });
        server.on("message/syncNotify", call -> {
            long me = call.me().mid;
            List<JSONObject> mine = new ArrayList<>();
            for (JSONObject notify : store.notifications) {
                if (notify.getLongValue("mid") == me) {
                    mine.add(notify);
                }
            }
            // Oldest first, as for sessions.
            mine.sort(Comparator.comparingLong(n -> n.getLongValue("time")));
            JSONArray list = new JSONArray();
            for (JSONObject notify : mine) {
                JSONObject data = new JSONObject(new LinkedHashMap<>(notify));
                data.remove("mid");
                data.put("isRead", false);
                JSONObject entry = new JSONObject();
                entry.put("msgType", notify.getIntValue("msgType"));
                entry.put("data", data);
                list.add(entry);
            }
            JSONObject reply = new JSONObject();
            reply.put("notifyList", list);
            return reply;
        });
        server.on("message/route", call -> {
            // The message connection goes to this same server.
            String host = call.headers.get("host");
            int colon = host == null ? -1 : host.lastIndexOf(':');
            if (colon < 0) {
                throw new RewardServer.Refused(-1, "无法确定消息服务器");
            }
            JSONObject reply = new JSONObject();
            reply.put("host", host.substring(0, colon));
            reply.put("port", Integer.parseInt(host.substring(colon + 1)));
            return reply;
        });
    }

    /**
     * Stores a notification for the member mid (as the other endpoint groups raise them) and
     * returns it.
     */
    public static JSONObject notify(Store store, long mid, int msgType, String title, String brief, String content,
                             long rewardId, String avatar) {
        JSONObject notify = new JSONObject();
        notify.put("mid", mid);
        notify.put("msgId", store.nextId());
        notify.put("msgType", msgType);
        notify.put("avatar", avatar);
        notify.put("title", title);
        notify.put("brief", brief);
        notify.put("content", content);
        notify.put("rewardId", rewardId);
        notify.put("time", System.currentTimeMillis());
        store.notifications.add(notify);
        return notify;
    }

    /**
     * The session of the two members: the given one if it is theirs, else the one they already
     * share, else a new id.
     */
    private static long sessionOf(Store store, long given, long a, long b) {
        long shared = 0;
        for (JSONObject chat : store.chats) {
            long from = chat.getLongValue("from");
            long to = chat.getLongValue("to");
            if ((from == a && to == b) || (from == b && to == a)) {
                shared = chat.getLongValue("sessionId");
                if (shared == given) {
                    return given;
                }
            }
        }
        return shared != 0 ? shared : store.nextId();
    }

    /** A stored chat as the app's RewardChat reads it. */
    private static JSONObject rewardChat(Store store, JSONObject chat) {
        Store.Account from = store.accounts.get(chat.getLong("from"));
        JSONObject member = new JSONObject();
        member.put("id", chat.getLongValue("from"));
        member.put("nickName", from == null ? null : from.nickname);
        member.put("avatar", from == null ? null : from.avatar);
        JSONObject message = new JSONObject();
        message.put("msg_id", chat.getLongValue("msg_id"));
        message.put("msg_type", chat.getIntValue("msg_type"));
        message.put("content", chat.getString("content"));
        JSONObject data = new JSONObject();
        data.put("sessionId", chat.getLongValue("sessionId"));
        data.put("fromMember", member);
        data.put("message", message);
        data.put("time", chat.getLongValue("time"));
        data.put("isRead", chat.getBooleanValue("read") ? 1 : 0);
        return data;
    }
}
