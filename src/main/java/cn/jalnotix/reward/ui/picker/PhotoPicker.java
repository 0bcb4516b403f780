/*
 * Starts the Matisse picker in one of four ways, each with a fixed limit and with or without a
 * starting selection. Nothing is returned here; the result comes back through the activity.
 */
package cn.jalnotix.reward.ui.picker;

import android.app.Activity;

import com.zhihu.matisse.Matisse;
import com.zhihu.matisse.MimeType;
import com.zhihu.matisse.ResultItem;

import java.util.List;

/**
 * Opens the Matisse picker for a result. The picked items come back to the activity's
 * onActivityResult under "extra_result_selection" (a Parcelable ArrayList of ResultItem), the
 * items handed in first included, so the caller may replace its whole selection with them.
 */
public class PhotoPicker {
    /** 最多9张图片 */
    private static final int MAX_IMAGES = 9;
    /** 最多1个视频 */
    private static final int MAX_VIDEOS = 1;

    /**
     * Images or videos, never both in one selection: up to 9 images or one video.
     */
    public static void start(Activity activity, int requestCode) {
        Matisse.from(activity)
                .choose(MimeType.ofAll(), true)
                .maxSelectablePerMediaType(MAX_IMAGES, MAX_VIDEOS)
                .forResult(requestCode);
    }

    /**
     * Adds to a selection already made; with imageOnly only images are offered.
     */
    public static void start(Activity activity, int requestCode, List<ResultItem> selected, boolean imageOnly) {
        // With imageOnly true, videos are not offered; with false it behaves like the first
        // start() plus the given starting items.
        Matisse.from(activity)
                .choose(imageOnly ? MimeType.ofImage() : MimeType.ofAll(), true)
                .maxSelectablePerMediaType(MAX_IMAGES, MAX_VIDEOS)
                .selectedItems(selected)
                .forResult(requestCode);
    }

    /**
     * Images only, up to 9.
     */
    public static void pick(Activity activity, int requestCode) {
        // Images only, without the one-media-type flag and without per-type limits.
        Matisse.from(activity)
                .choose(MimeType.ofImage())
                .maxSelectable(MAX_IMAGES)
                .forResult(requestCode);
    }

    /**
     * Images only, up to 9, starting from the images already picked.
     */
    public static void pick(Activity activity, int requestCode, List<ResultItem> selected) {
        Matisse.from(activity)
                .choose(MimeType.ofImage())
                .maxSelectable(MAX_IMAGES)
                .selectedItems(selected)
                .forResult(requestCode);
    }
}
