/*
 * Creates one SQLiteOpenHelper for the app database on first use and hands out its writable
 * database; onCreate builds the upload table the first time the file is opened.
 */
package cn.jalnotix.reward.util;

import cn.jalnotix.base.BaseApplication;

import com.tencent.wcdb.database.SQLiteDatabase;
import com.tencent.wcdb.database.SQLiteOpenHelper;

/**
 * The app's own database "reward.db". Table upload keeps one row per uploaded file md5; UploadDao
 * reads its columns by position, so the order below must stay: path, md5, key, thumb_url, size,
 * width, height.
 */
public class DatabaseHelper extends SQLiteOpenHelper {

    private static final String DB_NAME = "reward.db";
    private static final int DB_VERSION = 1;

    /**
     * Created once under the class lock in getDatabase; nothing in this class closes it.
     */
    private static DatabaseHelper instance;

    private DatabaseHelper() {
        // Uses the application context, so the helper holds no activity.
        super(BaseApplication.getAppContext(), DB_NAME, null, DB_VERSION);
    }

    /**
     * Opens the database on first use; later calls return the same open database.
     */
    public static synchronized SQLiteDatabase getDatabase() {
        if (instance == null) {
            instance = new DatabaseHelper();
        }
        return instance.getWritableDatabase();
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // IF NOT EXISTS keeps this from failing when the table is already present.
        db.execSQL("CREATE TABLE IF NOT EXISTS upload (path TEXT, md5 TEXT, key TEXT, thumb_url TEXT,"
                + " size INTEGER, width INTEGER, height INTEGER)");
    }

    /**
     * Never runs while DB_VERSION stays 1.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }
}
