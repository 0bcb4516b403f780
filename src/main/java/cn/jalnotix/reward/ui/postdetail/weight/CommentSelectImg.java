/*
 * A horizontal strip of picked images shown while writing a comment, backed by the items list that
 * an inner RecyclerView adapter renders. setResultItemList replaces the whole list and shows the
 * strip, while tapping an image's icon removes just that image. Both paths refresh the adapter and
 * call SelectViewClickListener.onChanged, and removing the last image hides the strip. Taps on an
 * image itself go to onItemClick.
 */
package cn.jalnotix.reward.ui.postdetail.weight;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import cn.jalnotix.base.util.DensityUtil;
import cn.jalnotix.reward.R;
import cn.melsania.image.DraweeImageLoader;

import com.zhihu.matisse.ResultItem;

import java.io.File;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

/**
 * 类功能 评论时选择图片的视图
 */

public class CommentSelectImg extends FrameLayout {
    private List<ResultItem> items;
    private SelectViewClickListener selectListener;
    private ImageAdapter adapter;

    public CommentSelectImg(@NonNull Context context) {
        super(context);
        init();
    }

    public CommentSelectImg(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public CommentSelectImg(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Asks the parent and its ancestors not to intercept this gesture, so a scrolling parent
        // does not take over swipes meant for the horizontal image list.
        getParent().requestDisallowInterceptTouchEvent(true);
        return super.dispatchTouchEvent(ev);
    }

    private void init() {
        LayoutInflater.from(getContext()).inflate(R.layout.layout_comment_select_img, this);
        items = new LinkedList<>();
        adapter = new ImageAdapter();
        RecyclerView view = (RecyclerView) findViewById(R.id.select_image_list);
        // With no item animator, removals and refreshes show at once.
        view.setItemAnimator(null);
        view.setAdapter(adapter);
        view.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false));
        // View type 0 is the only type this adapter uses, and up to 10 of its holders are kept for
        // reuse.
        view.getRecycledViewPool().setMaxRecycledViews(0, 10);
    }

    private void removeItem(ResultItem removeItem) {
        if (removeItem == null || adapter == null || items == null || items.isEmpty())
            return;
        // Removes the first element equal to the tapped item, then redraws the whole list.
        items.remove(removeItem);
        adapter.notifyDataSetChanged();
        if (selectListener != null) {
            selectListener.onChanged();
        }
        if (items.isEmpty()) {
            setVisibility(GONE);
        }
    }

    public void setSelectViewClickListener(SelectViewClickListener listener) {
        this.selectListener = listener;
    }

    public void setResultItemList(List<ResultItem> list) {
        // A null or empty list hides the strip and leaves the current items as they are.
        if (list == null || adapter == null || list.isEmpty()) {
            setVisibility(GONE);
            return;
        }
        setVisibility(VISIBLE);
        if (items == null) {
            items = new LinkedList<>();
        }
        // The elements are copied into this view's own list, so later changes to the caller's list
        // don't reach the adapter.
        items.clear();
        items.addAll(list);
        adapter.notifyDataSetChanged();
        if (selectListener != null) {
            selectListener.onChanged();
        }
    }

    public List<ResultItem> getResultItemList() {
        // Returns the live list the adapter reads, not a copy, so edits by the caller change what
        // is shown after the next refresh.
        return items == null ? new ArrayList<ResultItem>() : items;
    }

    private class ImageAdapter extends RecyclerView.Adapter {
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(getContext()).inflate(R.layout.layout_comment_select_image_item, parent, false);
            return new ImageViewHolder(view);
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            final ResultItem item = items.get(position);
            // The click listener is set again on each bind, so it carries the item at this
            // holder's current position.
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (selectListener != null) {
                        selectListener.onItemClick(item);
                    }
                }
            });
            ((ImageViewHolder) holder).bind(item);
        }

        @Override
        public int getItemCount() {
            return items == null ? 0 : items.size();
        }

        private class ImageViewHolder extends RecyclerView.ViewHolder {
            private ImageView image;
            private ImageView icon;

            ImageViewHolder(View itemView) {
                super(itemView);
                image = (ImageView) itemView.findViewById(R.id.picture_item_image);
                icon = (ImageView) itemView.findViewById(R.id.picture_item_icon);
            }

            void bind(final ResultItem item) {
                // Loads the local file at item.path as a square thumbnail resized to 260 by 260,
                // with 4dp rounded corners and a grey placeholder while loading.
                DraweeImageLoader.of(getContext())
                        .setResize(260, 260)
                        .setLocalThumbnailEnabled(true)
                        .setAspectRatio(1.0F)
                        .setUri(Uri.fromFile(new File(item.path)))
                        .setCornerRadius(DensityUtil.dpToPx(4.0F))
                        .setPlaceholder(new ColorDrawable(Color.parseColor("#808080")))
                        .into(image);
                // The small icon on each image is its remove control; it removes the item captured
                // when the holder was bound.
                icon.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        removeItem(item);
                    }
                });
            }
        }
    }

    public interface SelectViewClickListener {
        void onChanged();

        void onItemClick(ResultItem item);
    }
}
