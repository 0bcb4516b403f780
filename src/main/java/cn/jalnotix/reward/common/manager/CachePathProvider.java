package cn.jalnotix.reward.common.manager;

import android.content.Context;

import java.io.File;

/**
 * Where the app keeps caches: the external cache folder when there is one, else the internal one.
 */
public class CachePathProvider {

    private final Context context;

    public CachePathProvider(Context context) {
        this.context = context;
    }

    /**
     * The cache root, ending with a separator so names can be appended.
     */
    public String getPath() {
        File dir = context.getExternalCacheDir();
        if (dir == null) {
            dir = context.getCacheDir();
        }
        return dir.getAbsolutePath() + File.separator;
    }

    /**
     * Folder for downloaded files (e.g. big images) under the cache root.
     */
    public String getCacheDirectory() {
        return getPath() + "file_cache";
    }
}
