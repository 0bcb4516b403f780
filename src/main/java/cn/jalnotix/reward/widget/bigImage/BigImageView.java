/*
 * setImage asks the ImageLoader for uri under this view's requestId. The loader's callbacks
 * forward start, progress and finish to the listener, and place the listener's thumbnail above the
 * zoomable view while loading. On success the cached File goes to SubsamplingScaleImageView. The
 * thumbnail is the only extra child and is kept in thumbnailView so each step can remove it.
 * Leaving the window cancels the pending load.
 */
package cn.jalnotix.reward.widget.bigImage;

import android.content.Context;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import com.davemorrissey.labs.subscaleview.ImageSource;
import com.davemorrissey.labs.subscaleview.SubsamplingScaleImageView;

import java.io.File;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Zoomable view for large pictures: FrescoImageLoader downloads the image to a cache file, which a
 * SubsamplingScaleImageView then shows tile by tile. Load progress goes to the
 * BigImageViewListener set with setProgressIndicator.
 */
public class BigImageView extends FrameLayout {
    /** Fit the whole picture inside the view. */
    public static final int INIT_SCALE_TYPE_CENTER_INSIDE = 1;
    /** Fill the view, cropping the picture. */
    public static final int INIT_SCALE_TYPE_CENTER_CROP = 2;
    /** Leave the scale settings of getImageView() as the caller sets them. */
    public static final int INIT_SCALE_TYPE_CUSTOM = 3;

    /**
     * Shared by all instances, so each view gets its own id, and onDetachedFromWindow cancels only
     * this view's load.
     */
    private static final AtomicInteger REQUEST_IDS = new AtomicInteger();

    private final SubsamplingScaleImageView imageView;
    private final ImageLoader imageLoader;
    /**
     * Fixed for the view's life, so a second setImage uses the same id as the first.
     */
    private final int requestId = REQUEST_IDS.incrementAndGet();
    private BigImageViewListener progressIndicator;
    private View thumbnailView;
    private int initScaleType = INIT_SCALE_TYPE_CENTER_INSIDE;
    private boolean optimizeDisplay;

    public BigImageView(Context context) {
        this(context, null);
    }

    public BigImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        imageView = new SubsamplingScaleImageView(context);
        addView(imageView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        // The loader gets the application context rather than this view's own context.
        imageLoader = FrescoImageLoader.create(context.getApplicationContext());
        // Applies the default CENTER_INSIDE at construction, before any setInitScaleType call.
        applyScaleType();
    }

    public SubsamplingScaleImageView getImageView() {
        return imageView;
    }

    public void setInitScaleType(int initScaleType) {
        this.initScaleType = initScaleType;
        applyScaleType();
    }

    /**
     * When on, a thumbnail stays over the picture until its first tiles are drawn, so there is no
     * blank frame between the two.
     */
    public void setOptimizeDisplay(boolean optimizeDisplay) {
        this.optimizeDisplay = optimizeDisplay;
    }

    public void setProgressIndicator(BigImageViewListener progressIndicator) {
        this.progressIndicator = progressIndicator;
    }

    @Override
    public void setOnClickListener(OnClickListener listener) {
        // The image view takes the touches, so taps are heard there.
        imageView.setOnClickListener(listener);
    }

    public void setImage(final Uri uri) {
        imageLoader.load(requestId, uri, new ImageLoader.LoadCallback() {
            @Override
            public void onStart() {
                if (progressIndicator != null) {
                    progressIndicator.onStart();
                    // The thumbnail comes from the listener, so with no listener set there is
                    // neither a thumbnail nor any progress reporting.
                    showThumbnail(progressIndicator.createThumbnail(BigImageView.this));
                }
            }

            @Override
            public void onProgress(int progress) {
                if (progressIndicator != null) {
                    progressIndicator.onProgress(progress);
                }
            }

            @Override
            public void onSuccess(File image) {
                showFile(image);
            }

            // Does nothing; the picture is shown only from onSuccess.
            @Override
            public void onCached(File image) {
            }

            @Override
            public void onFinish() {
                if (progressIndicator != null) {
                    progressIndicator.onFinish();
                }
            }

            @Override
            public void onFailure(Throwable error) {
                // The thumbnail is removed at once, and the listener still gets onFinish, so it
                // can close its indicator after either outcome.
                removeThumbnail();
                if (progressIndicator != null) {
                    progressIndicator.onFinish();
                }
            }
        });
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        imageLoader.cancel(requestId);
    }

    private void showFile(File image) {
        // With optimizeDisplay on, the thumbnail stays until the image view reports its first
        // tiles loaded or a load error; otherwise it is removed before setImage. This replaces any
        // image event listener set through getImageView().
        if (optimizeDisplay && thumbnailView != null) {
            imageView.setOnImageEventListener(new SubsamplingScaleImageView.DefaultOnImageEventListener() {
                @Override
                public void onImageLoaded() {
                    removeThumbnail();
                }

                @Override
                public void onImageLoadError(Exception e) {
                    removeThumbnail();
                }
            });
        } else {
            removeThumbnail();
        }
        imageView.setImage(ImageSource.uri(Uri.fromFile(image)));
    }

    private void showThumbnail(View thumbnail) {
        // Any earlier thumbnail is dropped first, so at most one is ever attached. Because it is
        // added after imageView, it is drawn on top.
        removeThumbnail();
        if (thumbnail != null) {
            thumbnailView = thumbnail;
            addView(thumbnail, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        }
    }

    private void removeThumbnail() {
        if (thumbnailView != null) {
            removeView(thumbnailView);
            thumbnailView = null;
        }
    }

    private void applyScaleType() {
        // INIT_SCALE_TYPE_CUSTOM and unknown values fall to default and change nothing, so the
        // image view keeps whatever minimum scale type it already had.
        switch (initScaleType) {
            case INIT_SCALE_TYPE_CENTER_INSIDE:
                imageView.setMinimumScaleType(SubsamplingScaleImageView.SCALE_TYPE_CENTER_INSIDE);
                break;
            case INIT_SCALE_TYPE_CENTER_CROP:
                imageView.setMinimumScaleType(SubsamplingScaleImageView.SCALE_TYPE_CENTER_CROP);
                break;
            default:
                break;
        }
    }
}
