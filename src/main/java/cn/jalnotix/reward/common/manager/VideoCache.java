/*
 * Only getProxyUrl holds logic. It derives the cache file name from the url alone, so every call
 * with the same url looks at the same file under the provider's path. When that file is missing,
 * the call starts a download into it but does not wait for it to finish.
 */
package cn.jalnotix.reward.common.manager;

import android.net.Uri;

import com.liulishuo.filedownloader.FileDownloader;

import java.io.File;

import okio.ByteString;

/**
 * Keeps played media on disk. getProxyUrl gives the local file when the url has been fetched
 * before; otherwise it starts fetching it into the cache for next time and gives the url itself.
 */
public class VideoCache {

    private final CachePathProvider pathProvider;

    public VideoCache(CachePathProvider pathProvider) {
        this.pathProvider = pathProvider;
    }

    public String getProxyUrl(String url) {
        // Null and non-http input, such as a local path, come back unchanged and start no
        // download.
        if (url == null || !url.startsWith("http")) {
            return url;
        }
        // The provider path is joined to "video" with no separator added, so the folder is a child
        // of that path only if the path ends in one.
        File dir = new File(pathProvider.getPath() + "video");
        File file = new File(dir, ByteString.encodeUtf8(url).md5().hex());
        // An empty file counts as not cached, so a zero-length leftover triggers another download.
        if (file.exists() && file.length() > 0) {
            return Uri.fromFile(file).toString();
        }
        dir.mkdirs();
        // Each call that finds no cached file issues a new start, even if an earlier download of
        // the same url is still running.
        FileDownloader.getImpl().create(url).setPath(file.getAbsolutePath()).start();
        return url;
    }
}
