/*
 * Opens one SQLite file per account id and keeps a single static helper, reopened whenever the
 * signed-in account id differs from the one it was created for. getDatabase and release are both
 * synchronized on the class, so a switch and a close never interleave. onCreate builds the five
 * tables once per file; the version is fixed and upgrades do nothing.
 */
package cn.jalnotix.reward.push.store;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import cn.jalnotix.base.BaseApplication;
import cn.jalnotix.reward.account.AccountManager;

/**
 * Local store of messages, one database file per account ("im_<mid>.db"): chat sessions, chats and
 * notifications synced from the server (IMManager), and the ui/message chat rows (Outbox). Each row
 * keeps its object as JSON in "data" beside the columns it is looked up by.
 */
public class MessageDbHelper extends SQLiteOpenHelper {

    private static final int VERSION = 1;

    /**
     * Shared by all callers; helperMid records which account's file it opened.
     */
    private static MessageDbHelper helper;
    private static long helperMid;

    private MessageDbHelper(Context context, long mid) {
        super(context, "im_" + mid + ".db", null, VERSION);
    }

    /**
     * The database of the account now signed in; a different account opens its own file.
     */
    public static synchronized SQLiteDatabase getDatabase() {
        long mid = AccountManager.getInstance().getMid();
        // Example: helper opened for mid 7 while mid 9 is now signed in, so the file for 7 is
        // closed and im_9.db opened.
        if (helper == null || helperMid != mid) {
            release();
            helper = new MessageDbHelper(BaseApplication.getAppContext(), mid);
            helperMid = mid;
        }
        // getWritableDatabase creates the file and runs onCreate the first time an account's
        // database is opened.
        return helper.getWritableDatabase();
    }

    /**
     * Closes the open database; the next getDatabase opens the signed-in account's one.
     */
    public static synchronized void release() {
        if (helper != null) {
            helper.close();
            helper = null;
        }
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE reward_session (session_id INTEGER PRIMARY KEY, user_id INTEGER, time INTEGER, is_read INTEGER, data TEXT)");
        db.execSQL("CREATE TABLE reward_chat (msg_id INTEGER PRIMARY KEY, session_id INTEGER, time INTEGER, is_read INTEGER, data TEXT)");
        db.execSQL("CREATE TABLE notify (msg_id INTEGER PRIMARY KEY, time INTEGER, is_read INTEGER, data TEXT)");
        db.execSQL("CREATE TABLE outbox_session (session_id INTEGER PRIMARY KEY, time INTEGER, data TEXT)");
        // No primary key here: Outbox finds chat rows by session_id and id together.
        db.execSQL("CREATE TABLE outbox_chat (id INTEGER, session_id INTEGER, time INTEGER, data TEXT)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }
}
