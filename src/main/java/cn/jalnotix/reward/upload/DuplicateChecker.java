/*
 * Avoids uploading a file twice. isDuplicate hashes the file and looks up a saved UploadRecord by
 * path and md5; on a hit it copies the stored key and address into the LocalMedia. save stores a
 * record after a fresh upload. The last record looked up stays in a field until reset clears it.
 */
package cn.jalnotix.reward.upload;

import android.text.TextUtils;

import cn.jalnotix.base.util.FileUtils;
import cn.jalnotix.reward.data.LocalMedia;

import java.io.File;

/**
 * 上传去重：按文件md5查上传记录（UploadDao），已上传过的文件直接取回服务器地址，不再上传。
 */
public class DuplicateChecker {

    private UploadRecord record;

    public void reset() {
        record = null;
    }

    /** 已上传过时把记录里的地址写回media并返回true */
    public boolean isDuplicate(LocalMedia media) throws Exception {
        // Nothing here catches, so a failure reading the file or querying records reaches the
        // caller.
        String md5 = FileUtils.getFileMd5(new File(media.path));
        record = UploadDao.getInstance().findRecord(media.path, md5);
        // A record without a thumbUrl counts as not uploaded.
        if (record == null || TextUtils.isEmpty(record.thumbUrl)) {
            return false;
        }
        media.md5 = md5;
        // An empty stored key falls back to the md5 as the resource id.
        media.resId = TextUtils.isEmpty(record.key) ? md5 : record.key;
        media.uri = record.thumbUrl;
        return true;
    }

    /** 记下刚上传完的文件；记录失败不影响上传结果 */
    public void save(LocalMedia media) {
        if (media == null || TextUtils.isEmpty(media.md5) || TextUtils.isEmpty(media.uri)) {
            return;
        }
        UploadRecord uploaded = new UploadRecord();
        uploaded.path = media.path;
        uploaded.md5 = media.md5;
        uploaded.key = media.resId;
        uploaded.thumbUrl = media.uri;
        try {
            UploadDao.getInstance().save(uploaded);
        } catch (Exception ignore) {
        }
    }
}
