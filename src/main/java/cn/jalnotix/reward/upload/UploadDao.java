/*
 * Reads and writes upload records in the upload table, keyed by file md5, through a lazily created
 * singleton. findRecord builds an UploadRecord from the first matching row. save updates the row
 * for an md5, or inserts one when no row was updated.
 */
package cn.jalnotix.reward.upload;

import android.content.ContentValues;
import android.database.Cursor;

import cn.jalnotix.reward.util.DatabaseHelper;
import cn.jalnotix.reward.util.RewardUtils;

import com.tencent.wcdb.database.SQLiteDatabase;

/**
 * 上传记录数据库操作类
 */
public class UploadDao extends RewardUtils {

    private static class InstanceHolder {
        private static final UploadDao INSTANCE = new UploadDao();
    }

    public static UploadDao getInstance() {
        return InstanceHolder.INSTANCE;
    }

    private UploadDao() {
    }

    /**
     * 查询已上传过的数据库记录
     */
    public UploadRecord findRecord(String path, String md5) {
        UploadRecord record = null;
        Cursor cursor = DatabaseHelper.getDatabase().rawQuery("select * from upload where md5=?;", new String[]{md5});
        if (cursor != null && cursor.moveToFirst()) {
            record = new UploadRecord();
            // path and md5 come from the arguments, not the row; the other fields are read by
            // column positions 2 to 6, so they depend on the table's column order.
            record.path = path;
            record.md5 = md5;
            record.key = cursor.getString(2);
            record.thumbUrl = cursor.getString(3);
            record.size = cursor.getLong(4);
            record.width = cursor.getInt(5);
            record.height = cursor.getInt(6);
        }
        if (cursor != null && !cursor.isClosed()) {
            cursor.close();
        }
        return record;
    }

    /**
     * 更新上传记录到数据库
     */
    public void save(UploadRecord record) {
        SQLiteDatabase database = DatabaseHelper.getDatabase();
        ContentValues values = new ContentValues();
        values.put("path", record.path);
        values.put("md5", record.md5);
        values.put("key", record.key);
        values.put("thumb_url", record.thumbUrl);
        // Only path, md5, key and thumb_url are written; when the update touches no row, a new row
        // is inserted.
        if (database.updateWithOnConflict("upload", values, "md5=?",
                new String[]{record.md5}, SQLiteDatabase.CONFLICT_IGNORE) < 1) {
            database.insert("upload", null, values);
        }
    }

}
