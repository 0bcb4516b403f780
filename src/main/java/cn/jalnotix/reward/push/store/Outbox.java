/*
 * Persists the chat screen's XSession and Chat rows in the outbox tables of the signed-in
 * account's database, each whole object as fastjson text with its id, session id and time copied
 * into columns. Sessions are keyed by id; chat rows are matched on session id and chat id
 * together, and update() can move a row to a new id once it has been sent.
 */
package cn.jalnotix.reward.push.store;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;

import cn.jalnotix.reward.push.data.Chat;
import cn.jalnotix.reward.push.data.XSession;

import com.alibaba.fastjson.JSON;

/**
 * Stores the sessions and chat rows of the ui/message chat list (XSession, Chat) in the message
 * database.
 */
public class Outbox {

    /**
     * Writes the session, replacing a stored one with the same id.
     */
    public static void saveSession(XSession session) {
        SQLiteDatabase db = MessageDbHelper.getDatabase();
        // REPLACE also inserts a session not yet stored.
        db.insertWithOnConflict("outbox_session", null, sessionValues(session), SQLiteDatabase.CONFLICT_REPLACE);
    }

    /**
     * Rewrites a stored session (last message, time); a session not stored is left out.
     */
    public static void updateSession(XSession session) {
        SQLiteDatabase db = MessageDbHelper.getDatabase();
        db.update("outbox_session", sessionValues(session), "session_id=?",
                new String[]{String.valueOf(session.id)});
    }

    /**
     * Deletes the session and all its chats.
     */
    public static void deleteSession(XSession session) {
        SQLiteDatabase db = MessageDbHelper.getDatabase();
        String[] args = new String[]{String.valueOf(session.id)};
        db.delete("outbox_session", "session_id=?", args);
        db.delete("outbox_chat", "session_id=?", args);
    }

    public static void deleteChat(XSession session, Chat chat) {
        SQLiteDatabase db = MessageDbHelper.getDatabase();
        // Matches both columns; outbox_chat has no key, so every row holding this id in the
        // session is removed.
        db.delete("outbox_chat", "session_id=? AND id=?",
                new String[]{String.valueOf(session.id), String.valueOf(chat.id)});
    }

    /**
     * Writes the chat over the stored row with the given id (the chat may carry a new id by now);
     * stores it when no such row is held.
     */
    public static void update(XSession session, Chat chat, long id) {
        SQLiteDatabase db = MessageDbHelper.getDatabase();
        ContentValues values = new ContentValues();
        values.put("id", chat.id);
        values.put("session_id", session.id);
        values.put("time", chat.time);
        values.put("data", JSON.toJSONString(chat));
        // Example: a chat stored under local id 5 that the server numbers 812 updates the row
        // where id is 5, writing 812 into it; every row matching is rewritten.
        int rows = db.update("outbox_chat", values, "session_id=? AND id=?",
                new String[]{String.valueOf(session.id), String.valueOf(id)});
        if (rows < 1) {
            db.insert("outbox_chat", null, values);
        }
    }

    /**
     * Shared by saveSession and updateSession so both write the same columns.
     */
    private static ContentValues sessionValues(XSession session) {
        ContentValues values = new ContentValues();
        values.put("session_id", session.id);
        values.put("time", session.time);
        values.put("data", JSON.toJSONString(session));
        return values;
    }
}
