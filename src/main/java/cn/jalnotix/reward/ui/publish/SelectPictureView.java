/*
 * A three-column grid that shows the chosen local media as thumbnails followed by an add cell,
 * with at most nine cells. The selection lives in selectedItems. setResultItemList replaces it and
 * the remove icon on a thumbnail shrinks it. Each change redraws the whole grid and calls
 * SelectListener.onListChanged, and taps on thumbnails and on the add cell go to the same
 * listener.
 */
package cn.jalnotix.reward.ui.publish;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import cn.jalnotix.base.util.DensityUtil;
import cn.jalnotix.reward.R;
import cn.melsania.image.DraweeImageLoader;

import com.zhihu.matisse.ResultItem;

import java.io.File;
import java.util.LinkedList;
import java.util.List;

public class SelectPictureView extends RecyclerView {

    private PictureAdapter adapter;
    /**
     * Created by the first setResultItemList call; until then it is null, and getResultItemList
     * returns it as is.
     */
    private List<ResultItem> selectedItems;

    public SelectPictureView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    public SelectPictureView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public SelectPictureView(Context context) {
        super(context);
        init();
    }

    private void init() {
        adapter = new PictureAdapter();
        setLayoutManager(new GridLayoutManager(getContext(), 3));
        // With item animations off, each notifyDataSetChanged redraw happens without animation.
        setItemAnimator(null);
        setAdapter(adapter);
        setOverScrollMode(OVER_SCROLL_NEVER);
    }

    /**
     * Copies the given items into the view's own list, so later changes to the caller's list don't
     * reach the grid. A null list is ignored and the current selection stays.
     */
    public void setResultItemList(List<ResultItem> list) {
        if (list == null || adapter == null) return;
        if (selectedItems == null) {
            selectedItems = new LinkedList<>();
        }
        selectedItems.clear();
        selectedItems.addAll(list);
        adapter.notifyDataSetChanged();

        if (selectListener != null) {
            selectListener.onListChanged();
        }
    }

    public List<ResultItem> getResultItemList() {
        return selectedItems;
    }

    /**
     * Removes the first element equal to item, then redraws and notifies the listener in the same
     * way setResultItemList does.
     */
    private void removeItem(ResultItem item) {
        if (item == null || adapter == null || selectedItems == null || selectedItems.isEmpty()) return;

        selectedItems.remove(item);
        adapter.notifyDataSetChanged();

        if (selectListener != null) {
            selectListener.onListChanged();
        }
    }

    /**
     * Adapter whose view types are 0 for the add cell and 1 for a picture, as getItemViewType
     * decides.
     */
    private class PictureAdapter extends RecyclerView.Adapter {

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            ViewHolder holder;
            switch (viewType) {
                case 0:
                    holder = new AdditionViewHolder(LayoutInflater.from(getContext()).
                            inflate(R.layout.layout_addition_item, parent, false));
                    break;
                default:
                    holder = new PictureViewHolder(LayoutInflater.from(getContext()).
                            inflate(R.layout.layout_picture_item, parent, false));
                    break;
            }
            return holder;
        }

        @Override
        public void onBindViewHolder(ViewHolder holder, int position) {
            int type = getItemViewType(position);
            switch (type) {
                case 0:
                    // Listeners are set again on every bind because a recycled holder still
                    // carries the listener from its previous position.
                    holder.itemView.setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            if (selectListener != null) {
                                selectListener.onAddClick();
                            }
                        }
                    });
                    break;
                case 1:
                    // Captured as final so the click listener and the remove icon act on the item
                    // bound now, not on whatever the position holds later.
                    final ResultItem item = selectedItems.get(position);
                    holder.itemView.setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            if (selectListener != null) {
                                selectListener.onItemClick(item);
                            }
                        }
                    });
                    ((PictureViewHolder) holder).bind(item);
                    break;
            }
        }

        // 0 is the add button, 1 a selected picture; the add button is dropped once 9 pictures are chosen
        @Override
        public int getItemViewType(int position) {
            if (selectedItems == null || selectedItems.isEmpty()) {
                return 0;
            }
            if (selectedItems.size() >= 9) {
                return 1;
            }
            return position == selectedItems.size() ? 0 : 1;
        }

        /**
         * An unset or empty list gives no cells at all, so the add cell only appears once
         * something is selected. With 3 items the count is 4: positions 0 to 2 are pictures and 3
         * is the add cell. With 9 or more items the count is 9 with no add cell, so items past the
         * ninth are not shown.
         */
        @Override
        public int getItemCount() {
            if (selectedItems == null || selectedItems.isEmpty()) {
                return 0;
            } else {
                return selectedItems.size() < 9 ? selectedItems.size() + 1 : 9;
            }
        }

        private class PictureViewHolder extends ViewHolder {

            private ImageView imageView;
            private ImageView iconView;

            PictureViewHolder(View itemView) {
                super(itemView);

                imageView = itemView.findViewById(R.id.picture_item_image);
                iconView = itemView.findViewById(R.id.picture_item_icon);
            }

            /**
             * Loads the file at item.path as a square thumbnail with rounded corners, decoded at
             * 260 by 260, with a grey placeholder while it loads. The corner icon removes this
             * item from the selection.
             */
            void bind(ResultItem item) {
                DraweeImageLoader.of(getContext())
                        .setResize(260, 260)
                        .setLocalThumbnailEnabled(true)
                        .setAspectRatio(1f)
                        .setUri(Uri.fromFile(new File(item.path)))
                        .setCornerRadius(DensityUtil.dpToPx(4.0F))
                        .setPlaceholder(new ColorDrawable(Color.parseColor("#808080")))
                        .into(imageView);

                iconView.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        removeItem(item);
                    }
                });
            }

        }

        private class AdditionViewHolder extends ViewHolder {

            AdditionViewHolder(View itemView) {
                super(itemView);
            }

        }

    }

    /**
     * Receives add, thumbnail and list-change events; while it is null, those events are dropped.
     */
    private SelectListener selectListener;

    public void setSelectViewClickListener(SelectListener listener) {
        this.selectListener = listener;
    }

    interface SelectListener {

        void onItemClick(ResultItem resultItem);

        void onListChanged();

        void onAddClick();

    }

}
