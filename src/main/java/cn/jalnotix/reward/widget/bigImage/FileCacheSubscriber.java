/*
 * Receives the encoded bytes of one image request and writes them to a cache file, turning the
 * pipeline's events into three abstract callbacks for progress, success and failure. Progress
 * arrives as a 0 to 100 integer until the finished flag is set by a completed copy or a failure;
 * updates after that are dropped. The final result is streamed from the pooled buffer into a file
 * named by the hash of the URI. That file goes under the provider's cache directory, or under the
 * application's cache directory when the directory or file cannot be made. The callbacks run on
 * whatever thread delivers the data source's events.
 */
package cn.jalnotix.reward.widget.bigImage;

import android.net.Uri;
import android.support.annotation.WorkerThread;
import android.text.TextUtils;

import cn.jalnotix.base.BaseApplication;
import cn.jalnotix.base.utils.HashUtils;
import cn.jalnotix.reward.app.AppInitializer;
import cn.jalnotix.reward.common.manager.AppProvider;

import com.facebook.common.memory.PooledByteBuffer;
import com.facebook.datasource.DataSource;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

public abstract class FileCacheSubscriber extends com.facebook.datasource.BaseDataSubscriber<com.facebook.common.references.CloseableReference<PooledByteBuffer>> {
    /**
     * Read once at construction; if it is empty then, onNewResultImpl asks the provider again
     * before writing.
     */
    private String cacheDir = AppProvider.getCachePathProvider().getCacheDirectory();
    private Uri uri;
    /**
     * Set when a result is written or the request fails; volatile so the write is visible to
     * progress events delivered on other threads.
     */
    private volatile boolean finished;
    private File cacheFile;

    protected FileCacheSubscriber(Uri uri) {
        this.uri = uri;
    }

    @Override
    public void onProgressUpdate(DataSource<com.facebook.common.references.CloseableReference<PooledByteBuffer>> dataSource) {
        if (!finished) {
            // The data source reports a fraction from 0 to 1, and scaling truncates it: 0.427
            // becomes 42.
            onProgress((int) (dataSource.getProgress() * 100));
        }
    }

    @Override
    protected void onNewResultImpl(DataSource<com.facebook.common.references.CloseableReference<PooledByteBuffer>> dataSource) {
        // Intermediate results are ignored, so only a completed download is copied to disk.
        if (!dataSource.isFinished() || !dataSource.hasResult()) {
            return;
        }
        // getResult hands out a clone of the pooled buffer's reference; it is closed below.
        com.facebook.common.references.CloseableReference<PooledByteBuffer> result = null;
        InputStream inputStream = null;
        FileOutputStream outputStream = null;
        try {
            if (TextUtils.isEmpty(cacheDir)) {
                cacheDir = AppProvider.getCachePathProvider().getCacheDirectory();
            }
            File cacheDirectory = new File(cacheDir);
            try {
                if (!cacheDirectory.exists()) {
                    org.apache.commons.io.FileUtils.forceMkdir(cacheDirectory);
                }
            } catch (IOException e) {
                // If the directory cannot be created, the app's own cache directory is used
                // instead and the copy still proceeds.
                cacheDirectory = BaseApplication.getAppContext().getCacheDir();
            }

            result = dataSource.getResult();
            inputStream = new com.facebook.common.memory.PooledByteBufferInputStream(result.get());
            // The name depends only on the URI string, so the same URI always maps to the same
            // file and a new download replaces the old one.
            cacheFile = new File(cacheDirectory, HashUtils.hashString(uri.toString()));
            try {
                // An existing file is removed first; the FileOutputStream below creates it again.
                if (cacheFile.exists()) {
                    org.apache.commons.io.FileUtils.forceDelete(cacheFile);
                } else {
                    cacheFile.createNewFile();
                }
            } catch (IOException e) {
                // If deleting or creating fails, the same name is tried in the app cache
                // directory; a failure there throws into the outer catch and ends as onFailure.
                cacheFile = new File(BaseApplication.getAppContext()
                        .getCacheDir(), HashUtils.hashString(uri.toString()));
                cacheFile.createNewFile();
            }
            outputStream = new FileOutputStream(cacheFile);
            // The returned byte count is not used; the copy runs until the buffer's stream is
            // exhausted.
            IoUtils.copyIntSize(inputStream, outputStream);
            // Set before onSuccess so progress events arriving after this point are dropped.
            finished = true;
            onSuccess(cacheFile);
        } catch (Exception e) {
            e.printStackTrace();
            AppInitializer.reportError(e);
            onFailure(e);
        } finally {
            // Both closers accept null, which covers failures before the streams were opened.
            IoUtils.closeQuietly(inputStream);
            IoUtils.closeQuietly(outputStream);
            com.facebook.common.references.CloseableReference.closeSafely(result);
        }
    }

    @Override
    protected void onFailureImpl(DataSource<com.facebook.common.references.CloseableReference<PooledByteBuffer>> dataSource) {
        // Marked finished first so no progress is reported after a failure.
        finished = true;
        // When the data source is present, its failure cause becomes the cause of the wrapped
        // exception.
        if (dataSource == null) {
            onFailure(new RuntimeException("onFailureImpl"));
        } else {
            onFailure(new RuntimeException("onFailureImpl", dataSource.getFailureCause()));
        }
    }

    @WorkerThread
    protected abstract void onProgress(int progress);

    @WorkerThread
    protected abstract void onSuccess(File file);

    @WorkerThread
    protected abstract void onFailure(Throwable throwable);
}
