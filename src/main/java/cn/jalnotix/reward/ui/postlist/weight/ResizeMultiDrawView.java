/*
 * Lays out a post's pictures. setImageUris rebuilds one SimpleDraweeView per picture, up to nine,
 * and records a clamped aspect ratio when there is exactly one. onMeasure sizes that single
 * picture from the ratio within two thirds of the content width, or gives every picture one square
 * cell, three to a row. onLayout then places each child by its index and measured size. A tap on a
 * picture reports its index and on-screen bounds; a tap elsewhere goes to onViewClick.
 */
package cn.jalnotix.reward.ui.postlist.weight;

import android.content.Context;
import android.graphics.Rect;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import cn.jalnotix.reward.data.post.ServerImageBean;

import com.facebook.drawee.view.SimpleDraweeView;

import java.util.ArrayList;
import java.util.List;

/**
 * Picture area of a post. One picture keeps its own shape (width/height clamped to 1:2 .. 2:1,
 * two thirds of the width at most); several are laid out three to a row in square cells, nine
 * at most. Picture ids are used as their addresses.
 */
public class ResizeMultiDrawView extends ViewGroup {
    private static final int MAX_COUNT = 9;
    private static final int COLUMNS = 3;

    /**
     * Children in display order; the index in this list is the position reported on click and
     * decides the child's row and column.
     */
    private final List<SimpleDraweeView> imageViews = new ArrayList<>();
    /**
     * Space between cells, 3dp converted to pixels once at construction.
     */
    private final int gap;
    /**
     * Width/height of the only picture, kept within 0.5 to 2; it is used only when exactly one
     * picture is shown.
     */
    private float singleRatio = 1f;
    private OnItemClickListener listener;

    public ResizeMultiDrawView(Context context) {
        this(context, null);
    }

    public ResizeMultiDrawView(Context context, AttributeSet attrs) {
        super(context, attrs);
        gap = (int) (3 * getResources().getDisplayMetrics().density);
        // A tap on a picture is taken by that picture's own listener, so this one sees only taps
        // beside the pictures.
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onViewClick();
                }
            }
        });
    }

    public void setImageUris(List<ServerImageBean> images) {
        // Always starts from an empty group, so a null list leaves no pictures and a height of
        // padding only.
        removeAllViews();
        imageViews.clear();
        if (images == null) {
            return;
        }
        int count = Math.min(images.size(), MAX_COUNT);
        if (count == 1) {
            ServerImageBean image = images.get(0);
            // A missing or non-positive size counts as square. For example, 1200x600 gives 2, and
            // 300x900 gives 0.33, which is clamped up to 0.5.
            singleRatio = image.width > 0 && image.height > 0 ? (float) image.width / image.height : 1f;
            singleRatio = Math.max(0.5f, Math.min(2f, singleRatio));
        }
        for (int i = 0; i < count; i++) {
            // Copied to a final local so each click listener reports its own position.
            final int index = i;
            final SimpleDraweeView imageView = new SimpleDraweeView(getContext());
            String id = images.get(i).id;
            imageView.setImageURI(id == null ? null : Uri.parse(id));
            imageView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        Rect rect = new Rect();
                        // Bounds are read at tap time, so they match where the picture is on
                        // screen now.
                        imageView.getGlobalVisibleRect(rect);
                        listener.onItemClick(index, rect);
                    }
                }
            });
            imageViews.add(imageView);
            addView(imageView);
        }
        requestLayout();
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int fullWidth = MeasureSpec.getSize(widthMeasureSpec);
        int width = fullWidth - getPaddingLeft() - getPaddingRight();
        int count = imageViews.size();
        if (count == 0 || width <= 0) {
            setMeasuredDimension(fullWidth, getPaddingTop() + getPaddingBottom());
            return;
        }
        if (count == 1) {
            // The longer side is two thirds of the width. For example, width 900 gives maxSide
            // 600: ratio 2 gives 600x300, and ratio 0.5 gives 300x600.
            int maxSide = width * 2 / 3;
            int w = singleRatio >= 1f ? maxSide : Math.round(maxSide * singleRatio);
            int h = singleRatio >= 1f ? Math.round(maxSide / singleRatio) : maxSide;
            imageViews.get(0).measure(MeasureSpec.makeMeasureSpec(w, MeasureSpec.EXACTLY),
                    MeasureSpec.makeMeasureSpec(h, MeasureSpec.EXACTLY));
            setMeasuredDimension(fullWidth, h + getPaddingTop() + getPaddingBottom());
            return;
        }
        // The cell side is the width minus two gaps, split in three; for example, width 900 and
        // gap 9 give (900-18)/3 = 294.
        int cell = (width - gap * (COLUMNS - 1)) / COLUMNS;
        int cellSpec = MeasureSpec.makeMeasureSpec(cell, MeasureSpec.EXACTLY);
        for (SimpleDraweeView imageView : imageViews) {
            imageView.measure(cellSpec, cellSpec);
        }
        // Rows round up, so 4 pictures give 2 rows; the height is the rows of cells plus the gaps
        // between them.
        int rows = (count + COLUMNS - 1) / COLUMNS;
        setMeasuredDimension(fullWidth, rows * cell + (rows - 1) * gap + getPaddingTop() + getPaddingBottom());
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        for (int i = 0; i < imageViews.size(); i++) {
            SimpleDraweeView view = imageViews.get(i);
            // Placement uses the child's measured size, so the same formula puts a single picture
            // at the top-left and grid cells at column i%3, row i/3.
            int left = getPaddingLeft() + (i % COLUMNS) * (view.getMeasuredWidth() + gap);
            int top = getPaddingTop() + (i / COLUMNS) * (view.getMeasuredHeight() + gap);
            view.layout(left, top, left + view.getMeasuredWidth(), top + view.getMeasuredHeight());
        }
    }

    public abstract static class OnItemClickListener {
        /**
         * @param rect the picture's bounds on screen
         */
        public abstract void onItemClick(int position, Rect rect);

        /** A tap on the area beside the pictures. */
        public void onViewClick() {
        }
    }
}
