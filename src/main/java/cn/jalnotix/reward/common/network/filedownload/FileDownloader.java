/*
 * Wraps the library downloader that shares this simple name, which is why it is fully qualified
 * below. The task is returned to the caller already started.
 */
package cn.jalnotix.reward.common.network.filedownload;

import android.os.Environment;

import com.liulishuo.filedownloader.BaseDownloadTask;

import java.io.File;

import okio.ByteString;

/**
 * Downloads a file into the public /DCIM/reward folder with the library's FileDownloader. The
 * file is named by the MD5 of its url plus the given suffix, so the same url is saved once.
 */
public class FileDownloader {

    public static BaseDownloadTask download(String url, DownloadListener listener, String suffix) {
        File dir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM), "reward");
        if (!dir.exists()) {
            dir.mkdirs();
        }
        // A null suffix gives a bare hash name. The same url with different suffixes gives
        // different files.
        String name = ByteString.encodeUtf8(url).md5().hex() + (suffix == null ? "" : suffix);
        BaseDownloadTask task = com.liulishuo.filedownloader.FileDownloader.getImpl().create(url)
                .setPath(new File(dir, name).getAbsolutePath())
                .setListener(listener);
        // Started before it is returned, so the caller gets a running task.
        task.start();
        return task;
    }
}
