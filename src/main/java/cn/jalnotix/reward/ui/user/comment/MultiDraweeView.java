/*
 * Grid of comment pictures. setImageUris rebuilds one SimpleDraweeView per address, nine at most,
 * each with tap and long-press handlers. onMeasure and onLayout both call cellSize, so the cell a
 * child is measured to is the one it is placed in. That cell is two thirds of the width for one
 * picture, and a third of the width less the gaps for several.
 */
package cn.jalnotix.reward.ui.user.comment;

import android.content.Context;
import android.graphics.Rect;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import com.facebook.drawee.view.SimpleDraweeView;

import java.util.ArrayList;
import java.util.List;

/**
 * Grid of up to nine comment pictures, three to a row in square cells; a single picture gets a
 * larger square. A tap on a picture goes to the ItemClickListener with its screen bounds, a tap
 * beside the pictures to the ClickCallback.
 */
public class MultiDraweeView extends ViewGroup {
    private static final int MAX_COUNT = 9;
    private static final int COLUMNS = 3;

    /**
     * Children in display order; the index in this list is the index reported on tap.
     */
    private final List<SimpleDraweeView> imageViews = new ArrayList<>();
    /**
     * 3dp converted to pixels, used between cells both across and down.
     */
    private final int gap;
    private ItemClickListener itemClickListener;
    private ClickCallback clickCallback;

    public MultiDraweeView(Context context) {
        this(context, null);
    }

    public MultiDraweeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        gap = (int) (3 * getResources().getDisplayMetrics().density);
        // The background tap is registered through super.setOnClickListener; a tap on a picture is
        // consumed by that picture's own listener instead.
        super.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (clickCallback != null) {
                    clickCallback.onClick();
                }
            }
        });
    }

    public void setImageUris(List<String> uris) {
        // Rebuilds from scratch on every call; a null list leaves no pictures.
        removeAllViews();
        imageViews.clear();
        if (uris == null) {
            return;
        }
        int count = Math.min(uris.size(), MAX_COUNT);
        for (int i = 0; i < count; i++) {
            final int index = i;
            final SimpleDraweeView imageView = new SimpleDraweeView(getContext());
            imageView.setImageURI(Uri.parse(uris.get(i)));
            imageView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (itemClickListener != null) {
                        Rect rect = new Rect();
                        imageView.getGlobalVisibleRect(rect);
                        itemClickListener.onItemClick(index, rect);
                    }
                }
            });
            imageView.setOnLongClickListener(new OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    if (itemClickListener != null) {
                        itemClickListener.onItemLongClick();
                    }
                    // Returning true consumes the long press, so the picture's tap does not also
                    // fire.
                    return true;
                }
            });
            imageViews.add(imageView);
            addView(imageView);
        }
    }

    public void setOnItemClickListener(ItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    public void setClickCallback(ClickCallback clickCallback) {
        this.clickCallback = clickCallback;
    }

    /**
     * One picture gets 2/3 of the width, so 900 gives 600; several get (width - 2*gap)/3, so 900
     * with gap 9 gives 294.
     */
    private int cellSize(int width) {
        if (imageViews.size() == 1) {
            return width * 2 / 3;
        }
        return (width - gap * (COLUMNS - 1)) / COLUMNS;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec) - getPaddingLeft() - getPaddingRight();
        int count = imageViews.size();
        if (count == 0 || width <= 0) {
            setMeasuredDimension(MeasureSpec.getSize(widthMeasureSpec), getPaddingTop() + getPaddingBottom());
            return;
        }
        int cell = cellSize(width);
        int cellSpec = MeasureSpec.makeMeasureSpec(cell, MeasureSpec.EXACTLY);
        for (SimpleDraweeView imageView : imageViews) {
            imageView.measure(cellSpec, cellSpec);
        }
        // Rows round up, so 5 pictures give 2 rows and one picture gives a single row one cell
        // high.
        int rows = (count + COLUMNS - 1) / COLUMNS;
        int height = rows * cell + (rows - 1) * gap + getPaddingTop() + getPaddingBottom();
        setMeasuredDimension(MeasureSpec.getSize(widthMeasureSpec), height);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        // Recomputes the cell from the laid-out width instead of reading measured sizes, using the
        // same cellSize rule as onMeasure.
        int cell = cellSize(getWidth() - getPaddingLeft() - getPaddingRight());
        for (int i = 0; i < imageViews.size(); i++) {
            int left = getPaddingLeft() + (i % COLUMNS) * (cell + gap);
            int top = getPaddingTop() + (i / COLUMNS) * (cell + gap);
            imageViews.get(i).layout(left, top, left + cell, top + cell);
        }
    }

    /**
     * Both methods must be implemented; onItemLongClick is not told which picture was pressed.
     */
    public abstract static class ItemClickListener {
        /**
         * @param rect the picture's bounds on screen
         */
        public abstract void onItemClick(int index, Rect rect);

        public abstract void onItemLongClick();
    }

    public interface ClickCallback {
        void onClick();
    }
}
