/*
 * Implements the image loader on Fresco's pipeline. load fetches the encoded bytes of a URI, a
 * FileCacheSubscriber writes them to a cache file on the background executor, and the results are
 * posted back to the main thread as callback calls. Each data source is kept in a concurrent map
 * keyed by request id, so a repeated load or a cancel for the same id closes the earlier source.
 * createThumbnail builds a separate Fresco drawee view for the URI and does not touch the map.
 */
package cn.jalnotix.reward.widget.bigImage;

import android.content.Context;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;

import cn.jalnotix.reward.R;
import cn.jalnotix.reward.app.AppInitializer;
import cn.jalnotix.reward.common.manager.AppProvider;

import com.facebook.common.memory.PooledByteBuffer;
import com.facebook.datasource.DataSource;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.drawable.ScalingUtils;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.request.ImageRequest;

import java.io.File;
import java.util.concurrent.ConcurrentHashMap;

public class FrescoImageLoader implements ImageLoader {
    private final Context context;
    /**
     * Entries are removed only by cancelRequest, which both load and cancel call.
     */
    private final ConcurrentHashMap<Long, DataSource<com.facebook.common.references.CloseableReference<PooledByteBuffer>>> pendingRequests = new ConcurrentHashMap<>();

    private FrescoImageLoader(Context context) {
        this.context = context;
    }

    public static FrescoImageLoader create(Context context) {
        return new FrescoImageLoader(context);
    }

    @Override
    public void load(final long requestId, final Uri uri, final LoadCallback callback) {
        final ImageRequest imageRequest = ImageRequest.fromUri(uri);
        rx.android.schedulers.AndroidSchedulers.mainThread().createWorker().schedule(new rx.functions.Action0() {
            @Override
            public void call() {
                // Start and progress 0 are reported before the request is issued. The call is not
                // made directly; it is wrapped in an action passed to AndroidSchedulers.
                callback.onStart();
                callback.onProgress(0);
            }
        });
        // Any earlier request under this id is removed and has close() called on it before the new one
        // is made, so one id never keeps two live entries.
        cancelRequest(requestId);
        // fetchEncodedImage yields the undecoded bytes rather than a bitmap, and those bytes are
        // what the subscriber copies to disk; the second argument is passed as the caller context.
        final DataSource<com.facebook.common.references.CloseableReference<PooledByteBuffer>> dataSource = Fresco.getImagePipeline()
                .fetchEncodedImage(imageRequest, Boolean.valueOf(true));

        // Each override re-posts its work to the main thread, so LoadCallback methods are only
        // invoked on the main thread even though the subscriber runs on the background executor.
        FileCacheSubscriber subscriber = new FileCacheSubscriber(uri) {
            @Override
            protected void onProgress(final int progress) {
                rx.android.schedulers.AndroidSchedulers.mainThread().createWorker().schedule(new rx.functions.Action0() {
                    @Override
                    public void call() {
                        callback.onProgress(progress);
                    }
                });
            }

            @Override
            protected void onSuccess(final File file) {
                rx.android.schedulers.AndroidSchedulers.mainThread().createWorker().schedule(new rx.functions.Action0() {
                    @Override
                    public void call() {
                        callback.onSuccess(file);
                        callback.onCached(file);
                        callback.onFinish();
                    }
                });
            }

            @Override
            protected void onFailure(final Throwable throwable) {
                com.izuiyou.a.a.b.e(throwable);
                // The throwable is reported on the background thread before onFailure is posted;
                // this path posts no onFinish.
                AppInitializer.reportError(throwable);
                rx.android.schedulers.AndroidSchedulers.mainThread().createWorker().schedule(new rx.functions.Action0() {
                    @Override
                    public void call() {
                        callback.onFailure(throwable);
                    }
                });
            }
        };
        // Subscriber events, and so the file copy, run on the background executor.
        dataSource.subscribe(subscriber, AppProvider.getExecutor().getBackgroundExecutor());
        // Stored so a later cancel or a reload with this id can close the source.
        putRequest(requestId, dataSource);
    }

    @Override
    public View createThumbnail(BigImageView parent, Uri uri, int scaleType) {
        // Inflated without attaching to parent; the caller decides where the view goes.
        SimpleDraweeView draweeView = (SimpleDraweeView) LayoutInflater.from(parent.getContext())
                .inflate(R.layout.ui_fresco_thumbnail, parent, false);
        com.facebook.drawee.controller.AbstractDraweeController controller = Fresco.newDraweeControllerBuilder()
                .setUri(uri)
                .build();
        // Only these two change the hierarchy's scale type. Any other value keeps what the inflated
        // layout defines.
        switch (scaleType) {
            case BigImageView.INIT_SCALE_TYPE_CENTER_INSIDE:
                draweeView.getHierarchy().setActualImageScaleType(ScalingUtils.ScaleType.CENTER_INSIDE);
                break;
            case BigImageView.INIT_SCALE_TYPE_CENTER_CROP:
                draweeView.getHierarchy().setActualImageScaleType(ScalingUtils.ScaleType.CENTER_CROP);
                break;
            default:
                break;
        }
        draweeView.setController(controller);
        return draweeView;
    }

    @Override
    public void cancel(int requestId) {
        // The int id widens to long, so it matches the key used by load.
        cancelRequest(requestId);
    }

    private void putRequest(long requestId, DataSource<com.facebook.common.references.CloseableReference<PooledByteBuffer>> future) {
        pendingRequests.put(requestId, future);
    }

    private void cancelRequest(long requestId) {
        // Removing before closing means a second cancel for the same id finds no entry and does
        // nothing.
        DataSource<com.facebook.common.references.CloseableReference<PooledByteBuffer>> future = pendingRequests.remove(requestId);
        if (future != null) {
            future.close();
        }
    }
}
