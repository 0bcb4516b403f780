/*
 * Uploads a list of media one after another on the app's background executor and reports the
 * outcome on the main thread. An item can be skipped when the duplicate checker reports it;
 * otherwise it goes through ImageUploader, which stores the result URI on the item. The first
 * exception stops the batch. On success, the item URIs are gathered in list order and passed to
 * the callback together with uploadedKeys. The volatile flags are written by the worker and read
 * from Runnables posted to the main thread, so reset must run before any post.
 */
package cn.jalnotix.reward.upload;

import android.os.Handler;
import android.os.Looper;

import cn.jalnotix.base.util.ImageUtils;
import cn.jalnotix.reward.api.upload.UploadApi;
import cn.jalnotix.reward.common.manager.AppProvider;
import cn.jalnotix.reward.data.LocalMedia;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.FutureTask;

public class MediaUploader {

    private Handler handler;
    private ProgressListener progressListener;
    private UploadCallback  callback;

    /**
     * Checked before each item and before every callback post; when true, the batch returns
     * without calling back.
     */
    private volatile boolean cancelled;
    private volatile Exception error;
    private volatile int currentIndex;
    private LocalMedia currentMedia;

    private List<Long> mediaIds = new ArrayList<>();
    private List<Long>   uploadedIds   = new ArrayList<>();
    private List<String> uploadedUris = new ArrayList<>();
    private List<String> uploadedKeys = new ArrayList<>();

    private HashMap<String, LocalMedia> mediaByMd5 = new HashMap<>();

    private UploadApi        uploadApi        = new UploadApi();
    private DuplicateChecker duplicateChecker = new DuplicateChecker();
    private ImageUploader    imageUploader    = new ImageUploader();

    public void upload(final List<LocalMedia> medias, final String type, final ProgressListener progressListener, final UploadCallback callback) {
        this.progressListener = progressListener;
        this.callback = callback;
        FutureTask<Object> futureTask = new FutureTask<>(new Callable<Object>() {
            @Override
            public Object call() throws Exception {
                // Creates the main-looper Handler used by every post in this batch and clears the
                // flags left by a previous batch.
                MediaUploader.this.reset();

                for (int i = 0; i < medias.size(); i++) {
                    if (cancelled) {
                        return null;
                    }
                    currentIndex = i;
                    currentMedia = medias.get(i);
                    try {
                        // Items of type 1 are uploaded as they are; any other type first gets its
                        // rotation read from the file when rotate is still 0.
                        if (currentMedia.type == 1) {
                            uploadCurrent();
                        } else {
                            if (currentMedia != null) {
                                if (currentMedia.rotate == 0) {
                                    currentMedia.rotate = ImageUtils.getRotateDegree(currentMedia.path);
                                }
                            }
                            uploadCurrent();
                        }
                    } catch (Exception e) {
                        error = e;
                        // The first failure ends the loop, so later items are not attempted.
                        break;
                    }
                }
                if (!cancelled) {
                    if (error != null) {
                        // Read now: a new batch may reset error before this runs.
                        final Exception failure = error;
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                if (MediaUploader.this.callback != null) {
                                    MediaUploader.this.callback.onFailure(failure.getMessage());
                                }
                            }
                        });
                    } else {
                        // Clears the per-batch lists before collectUris refills uploadedUris for
                        // this batch.
                        MediaUploader.this.mediaIds.clear();
                        MediaUploader.this.uploadedIds.clear();
                        MediaUploader.this.mediaByMd5.clear();
                        MediaUploader.this.uploadedUris.clear();
                        try {
                            collectUris(type, medias);
                        } catch (Exception e) {
                            MediaUploader.this.error = e;
                        }
                        if (!MediaUploader.this.cancelled) {
                            if (error == null) {
                            handler.post(new Runnable() {
                                @Override
                                public void run() {
                                if (MediaUploader.this.callback != null) {
                                    // Passes the uploader's own list objects, which the next
                                    // successful batch clears and refills.
                                    MediaUploader.this.callback.onSuccess(uploadedUris, uploadedKeys);
                                }
                                }
                            });
                            } else {
                                final Exception failure = error;
                                handler.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        if (failure != null && MediaUploader.this.callback != null) {
                                            MediaUploader.this.callback.onFailure(failure.getMessage());
                                        }
                                    }
                                });
                            }
                        }
                    }
                }
                return null;
            }
        });
        AppProvider.getExecutor().getBackgroundExecutor().execute(futureTask);
    }

    private void reset() {
        // The Handler is bound to the main looper, so every callback and progress update runs on
        // the UI thread, whichever thread posts it.
        handler = new Handler(Looper.getMainLooper());
        cancelled = false;
        error = null;
        currentIndex = 0;
    }

    /** 收集文件Uri */
    private void collectUris(String type, List<LocalMedia> medias) throws Exception {

        List<LocalMedia> attachMedia = new ArrayList<>();
        for (int i = 0; i < medias.size(); i++) {
            LocalMedia media = medias.get(i);

                // Each item's uri is added in input order, including items skipped as duplicates,
                // which contribute whatever uri they already held.
                uploadedUris.add(media.uri);
        }
        if (error != null) {
            throw error;
        }
    }

    /** 判断是否重复上传 */
    private boolean isAlreadyUploaded() throws Exception {
        duplicateChecker.reset();
        return duplicateChecker.isDuplicate(currentMedia);
    }

    /** 上传当前文件 */
    private void uploadCurrent() throws Exception {

        try {
            // Any exception from the duplicate check is swallowed, so the item is uploaded as if
            // it were new.
            if (isAlreadyUploaded()) {
                return;
            }
        } catch (Exception ignore) {
        }

        if (!cancelled) {
            Exception exception = null;
            try {
                imageUploader.upload(currentMedia, new ProgressListener() {
                    @Override
                    public void onProgress(final long total, final long uploaded, final int index) {
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                if (progressListener != null) {
                                    // currentIndex is read when the Runnable runs on the main
                                    // thread, not when the bytes were written.
                                    progressListener.onProgress(total, uploaded, currentIndex);
                                }
                            }
                        });
                    }
                });
            } catch (Exception e) {
                exception = e;
            }
            if (exception != null) {
                throw exception;
            }
            // Reached only after ImageUploader.upload returns without throwing; on a failure, the
            // exception is rethrown before this line.
            duplicateChecker.save(currentMedia);
        }
    }
}
