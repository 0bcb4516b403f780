/*
 * Hands the picker settings to the picker screen as intent extras, where the library keeps them in
 * its shared SelectionSpec instead.
 */
package com.zhihu.matisse;

import android.app.Activity;
import android.content.Intent;

import com.zhihu.matisse.ui.MatisseActivity;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

/**
 * Stand-in for Matisse (library not served): starts the picker screen for a result. The picked
 * files come back to onActivityResult as a Parcelable ArrayList of {@link ResultItem} under
 * {@link #EXTRA_RESULT_SELECTION}.
 */
public final class Matisse {

    public static final String EXTRA_RESULT_SELECTION = "extra_result_selection";

    private final Activity activity;

    private Matisse(Activity activity) {
        this.activity = activity;
    }

    public static Matisse from(Activity activity) {
        return new Matisse(activity);
    }

    /** Which kinds of file the picker offers. */
    public SelectionCreator choose(Set<MimeType> mimeTypes) {
        return choose(mimeTypes, false);
    }

    /** With mediaTypeExclusive, one selection holds images or videos, never both. */
    public SelectionCreator choose(Set<MimeType> mimeTypes, boolean mediaTypeExclusive) {
        return new SelectionCreator(mimeTypes, mediaTypeExclusive);
    }

    /** The picker settings; forResult starts the picker. */
    public final class SelectionCreator {

        private final Set<MimeType> mimeTypes;
        private final boolean mediaTypeExclusive;
        private int maxSelectable = 9;
        private int maxImageSelectable = -1;
        private int maxVideoSelectable = -1;
        private ArrayList<ResultItem> selected;

        SelectionCreator(Set<MimeType> mimeTypes, boolean mediaTypeExclusive) {
            this.mimeTypes = mimeTypes;
            this.mediaTypeExclusive = mediaTypeExclusive;
        }

        /**
         * Neither limit setter checks its numbers, while the library throws
         * IllegalArgumentException for a limit below one.
         */
        public SelectionCreator maxSelectable(int maxSelectable) {
            this.maxSelectable = maxSelectable;
            this.maxImageSelectable = -1;
            this.maxVideoSelectable = -1;
            return this;
        }

        /** Separate limits for images and for videos (in place of maxSelectable). */
        public SelectionCreator maxSelectablePerMediaType(int maxImageSelectable, int maxVideoSelectable) {
            this.maxSelectable = -1;
            this.maxImageSelectable = maxImageSelectable;
            this.maxVideoSelectable = maxVideoSelectable;
            return this;
        }

        /** Files shown as already picked when the picker opens; they are part of the result. */
        public SelectionCreator selectedItems(List<ResultItem> items) {
            this.selected = items == null ? null : new ArrayList<>(items);
            return this;
        }

        public void forResult(int requestCode) {
            ArrayList<String> names = new ArrayList<>();
            for (MimeType type : mimeTypes) {
                names.add(type.mMimeTypeName);
            }
            Intent intent = new Intent(activity, MatisseActivity.class);
            intent.putStringArrayListExtra(MatisseActivity.EXTRA_MIME_TYPES, names);
            intent.putExtra(MatisseActivity.EXTRA_MEDIA_TYPE_EXCLUSIVE, mediaTypeExclusive);
            intent.putExtra(MatisseActivity.EXTRA_MAX_SELECTABLE, maxSelectable);
            intent.putExtra(MatisseActivity.EXTRA_MAX_IMAGE_SELECTABLE, maxImageSelectable);
            intent.putExtra(MatisseActivity.EXTRA_MAX_VIDEO_SELECTABLE, maxVideoSelectable);
            if (selected != null) {
                intent.putParcelableArrayListExtra(MatisseActivity.EXTRA_SELECTED, selected);
            }
            activity.startActivityForResult(intent, requestCode);
        }
    }
}
