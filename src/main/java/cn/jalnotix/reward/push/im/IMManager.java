/*
 * Reads and writes chat sessions, chats and notifications in the signed-in account's SQLite
 * database, fetched from MessageDbHelper on every call so a changed account switches files. Each
 * record is stored as fastjson text in a data column, with its key and sort values copied into
 * columns beside it; reads parse that text back, so the columns only filter and order. Sessions
 * are replaced or kept on session_id, chats and notifications replaced on msg_id. Every method
 * runs synchronously on the caller's thread and closes its own cursor.
 */
package cn.jalnotix.reward.push.im;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import cn.jalnotix.reward.push.data.Notify;
import cn.jalnotix.reward.push.data.RewardChat;
import cn.jalnotix.reward.push.data.RewardSession;
import cn.jalnotix.reward.push.store.MessageDbHelper;

import com.alibaba.fastjson.JSON;

import java.util.ArrayList;
import java.util.List;

/**
 * Keeps the signed-in account's chat sessions, chats and notifications in the local message
 * database. The lists and the chat screen show what is stored first and store what the server
 * sync brings.
 */
public class IMManager {

    /**
     * Holder idiom: the single instance is created on the first getInstance call.
     */
    private static class InstanceHolder {
        private static final IMManager INSTANCE = new IMManager();
    }

    public static IMManager getInstance() {
        return InstanceHolder.INSTANCE;
    }

    private IMManager() {
    }

    /**
     * On log out: the open store of the account is let go, so the next account reads its own.
     */
    public void clearFlag() {
        // Only closes the helper; the stored rows remain in the account's file.
        MessageDbHelper.release();
    }

    // ---- sessions ----

    /**
     * Newest first.
     */
    public List<RewardSession> getSessionList() {
        List<RewardSession> sessions = new ArrayList<>();
        // The whole table is loaded; an empty table gives an empty list, never null.
        Cursor cursor = db().rawQuery("select data from reward_session order by time desc", null);
        while (cursor.moveToNext()) {
            sessions.add(JSON.parseObject(cursor.getString(0), RewardSession.class));
        }
        cursor.close();
        return sessions;
    }

    /**
     * The stored session with this member, or null.
     */
    public RewardSession getRewardSessionByUserId(long userId) {
        RewardSession session = null;
        // Several rows can share a user_id, since only session_id is unique, so the newest by time
        // is returned.
        Cursor cursor = db().rawQuery("select data from reward_session where user_id=? order by time desc",
                new String[]{String.valueOf(userId)});
        if (cursor.moveToFirst()) {
            session = JSON.parseObject(cursor.getString(0), RewardSession.class);
        }
        cursor.close();
        return session;
    }

    /**
     * The session has been opened: it is stored as read.
     */
    public void updateSession(RewardSession session) {
        // Changes the caller's object too, so the passed session also reads as read afterwards.
        session.setIsRead(1);
        ContentValues values = new ContentValues();
        values.put("session_id", session.getSessionId());
        values.put("user_id", session.getUserId());
        values.put("time", session.getTime());
        values.put("is_read", session.getIsRead());
        values.put("data", JSON.toJSONString(session));
        // REPLACE deletes any row with the same session_id and inserts this one, so the whole
        // record, not only is_read, is overwritten.
        db().insertWithOnConflict("reward_session", null, values, SQLiteDatabase.CONFLICT_REPLACE);
    }

    /**
     * Stores a synced session unless one with its id is already held (which keeps its read state).
     */
    public void saveSession(RewardSession session) {
        ContentValues values = new ContentValues();
        values.put("session_id", session.getSessionId());
        values.put("user_id", session.getUserId());
        values.put("time", session.getTime());
        values.put("is_read", session.getIsRead());
        values.put("data", JSON.toJSONString(session));
        // IGNORE leaves an existing row untouched, so a later sync cannot reset its read flag;
        // only a new session_id is inserted.
        db().insertWithOnConflict("reward_session", null, values, SQLiteDatabase.CONFLICT_IGNORE);
    }

    /**
     * Deletes the session and its chats.
     */
    public void deleteSession(RewardSession session) {
        // Chats are matched by session_id, so the whole history of the session goes with it.
        String[] args = new String[]{String.valueOf(session.getSessionId())};
        db().delete("reward_session", "session_id=?", args);
        db().delete("reward_chat", "session_id=?", args);
    }

    public void deleteAllSession() {
        // A null where clause deletes every row; notifications are left alone.
        db().delete("reward_session", null, null);
        db().delete("reward_chat", null, null);
    }

    // ---- chats ----

    /**
     * Oldest first.
     */
    public List<RewardChat> getChatBySessionId(long sessionId) {
        List<RewardChat> chats = new ArrayList<>();
        // msg_id breaks ties between chats with the same time, so the order is stable.
        Cursor cursor = db().rawQuery("select data from reward_chat where session_id=? order by time asc, msg_id asc",
                new String[]{String.valueOf(sessionId)});
        while (cursor.moveToNext()) {
            chats.add(JSON.parseObject(cursor.getString(0), RewardChat.class));
        }
        cursor.close();
        return chats;
    }

    /**
     * Stores the chat, replacing a stored one with the same message id.
     */
    public void saveRewardChat(RewardChat chat) {
        ContentValues values = new ContentValues();
        // With no message the key is 0, so all such chats share one row and each save replaces the
        // last.
        values.put("msg_id", chat.getMessage() != null ? chat.getMessage().msg_id : 0L);
        values.put("session_id", chat.getSessionId());
        values.put("time", chat.getTime());
        values.put("is_read", chat.getIsRead());
        values.put("data", JSON.toJSONString(chat));
        // Saving a chat already held overwrites it, is_read included.
        db().insertWithOnConflict("reward_chat", null, values, SQLiteDatabase.CONFLICT_REPLACE);
    }

    // ---- notifications ----

    /**
     * In the order they were shown: the latest stored first.
     */
    public List<Notify> getNotify() {
        List<Notify> notifies = new ArrayList<>();
        // msg_id is declared INTEGER PRIMARY KEY, which SQLite makes an alias of rowid, so this
        // orders by message id, highest first.
        Cursor cursor = db().rawQuery("select data from notify order by rowid desc", null);
        while (cursor.moveToNext()) {
            notifies.add(JSON.parseObject(cursor.getString(0), Notify.class));
        }
        cursor.close();
        return notifies;
    }

    public void saveNotify(Notify notify) {
        ContentValues values = new ContentValues();
        values.put("msg_id", notify.getMsgId());
        values.put("time", notify.time);
        // The boolean is stored as 1 or 0 in the column, while the JSON text keeps it as a
        // boolean.
        values.put("is_read", notify.getIsRead() ? 1 : 0);
        values.put("data", JSON.toJSONString(notify));
        db().insertWithOnConflict("notify", null, values, SQLiteDatabase.CONFLICT_REPLACE);
    }

    /**
     * The notification has been opened: it is stored as read, keeping its place in the list.
     */
    public void updateNotify(Notify notify) {
        // Changes the caller's object as well as the stored row.
        notify.isRead = true;
        ContentValues values = new ContentValues();
        values.put("is_read", 1);
        values.put("data", JSON.toJSONString(notify));
        // An UPDATE rewrites only is_read and data, keeping the row's msg_id; a notification not
        // stored changes nothing.
        db().update("notify", values, "msg_id=?", new String[]{String.valueOf(notify.getMsgId())});
    }

    public void deleteNotify(Notify notify) {
        db().delete("notify", "msg_id=?", new String[]{String.valueOf(notify.getMsgId())});
    }

    public void deleteAllNotify() {
        db().delete("notify", null, null);
    }

    private SQLiteDatabase db() {
        // Fetched on every call rather than kept, so each operation uses the current account's
        // file.
        return MessageDbHelper.getDatabase();
    }
}
