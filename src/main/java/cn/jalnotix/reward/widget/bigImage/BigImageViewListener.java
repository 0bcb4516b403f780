/*
 * Callbacks for a big-image view: load start, progress, finish and thumbnail creation.
 */
package cn.jalnotix.reward.widget.bigImage;

import android.view.View;

public interface BigImageViewListener {
    void onStart();

    void onProgress(int progress);

    void onFinish();

    View createThumbnail(BigImageView parent);
}
