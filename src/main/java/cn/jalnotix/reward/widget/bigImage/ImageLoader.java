/*
 * The boundary between BigImageView and the code that fetches pictures: load reports through
 * LoadCallback, and cancel stops the request with the same id.
 */
package cn.jalnotix.reward.widget.bigImage;

import android.net.Uri;
import android.view.View;

import java.io.File;

/**
 * Fetches a big image into a local file for BigImageView. Callbacks arrive on the main thread.
 */
public interface ImageLoader {

    /**
     * requestId pairs this load with a later cancel; BigImageView passes the same id to both.
     */
    void load(long requestId, Uri uri, LoadCallback callback);

    /**
     * A small preview view for uri, shown while the full image loads.
     */
    View createThumbnail(BigImageView parent, Uri uri, int scaleType);

    void cancel(int requestId);

    interface LoadCallback {
        void onStart();

        void onProgress(int progress);

        void onSuccess(File image);

        void onCached(File image);

        void onFinish();

        void onFailure(Throwable error);
    }
}
