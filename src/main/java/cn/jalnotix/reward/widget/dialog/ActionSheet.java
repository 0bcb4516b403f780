/*
 * The constructor builds a full-screen, semi-transparent FrameLayout with a white panel pinned to
 * the bottom. setItems fills the panel with up to two horizontally scrolling rows of cells and a
 * cancel line. show attaches the sheet to the activity's android.R.id.content and dismiss detaches
 * it. The fixed view id lets the static dismissIfShowing find an attached sheet without holding a
 * reference. Tapping a cell closes the sheet and passes the cell's actionType to the listener.
 */
package cn.jalnotix.reward.widget.dialog;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.Rect;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.jalnotix.reward.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Sheet sliding up from the bottom with up to two rows of actions (e.g. share targets on the first
 * row, post actions on the second) and a cancel line. Like CheckSheet it lives in the activity's
 * content view, so dismissIfShowing can close it on back.
 */
public class ActionSheet extends FrameLayout implements View.OnClickListener {
    private final Activity activity;
    private final OnActionSelectedListener listener;
    private final LinearLayout panel;

    public ActionSheet(Activity activity, OnActionSelectedListener listener) {
        super(activity);
        this.activity = activity;
        this.listener = listener;
        // dismissIfShowing looks up this fixed id; if two sheets are attached at once,
        // findViewById returns only one of them.
        setId(R.id.sd_action_sheet);
        // Semi-transparent black behind the panel; since this view fills the content area, it
        // covers everything under it.
        setBackgroundColor(0x80000000);

        panel = new LinearLayout(activity);
        panel.setOrientation(LinearLayout.VERTICAL);
        panel.setBackgroundColor(Color.WHITE);
        addView(panel, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, Gravity.BOTTOM));
    }

    /**
     * The share targets: ids 1 WeChat, 2 moments, 3 Weibo, 4 QQ zone, 5 QQ, and 18 copy link.
     */
    public ArrayList<ActionItem> getShareItems() {
        // Returns a new list on every call. Each item has icon 0, so its cell is built text-only,
        // and the ids are the actionType values the listener receives.
        ArrayList<ActionItem> items = new ArrayList<>();
        items.add(new ActionItem(0, "微信", 1));
        items.add(new ActionItem(0, "朋友圈", 2));
        items.add(new ActionItem(0, "微博", 3));
        items.add(new ActionItem(0, "QQ空间", 4));
        items.add(new ActionItem(0, "QQ", 5));
        items.add(new ActionItem(0, "复制链接", 18));
        return items;
    }

    /**
     * Replaces the rows. Either list may be null or empty, which leaves its row out.
     */
    public void setItems(List<ActionItem> firstRow, List<ActionItem> secondRow) {
        // The old rows are cleared, so calling setItems again replaces them rather than appending.
        // Cancel is always added last, so with both lists empty the panel shows only the cancel
        // line.
        panel.removeAllViews();
        addRow(firstRow);
        addRow(secondRow);

        TextView cancel = new TextView(activity);
        cancel.setText("取消");
        cancel.setGravity(Gravity.CENTER);
        cancel.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        cancel.setTextColor(0xFF333333);
        cancel.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        panel.addView(cancel, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, dp(50)));
    }

    private void addRow(List<ActionItem> items) {
        if (items == null || items.isEmpty()) {
            return;
        }
        HorizontalScrollView scrollView = new HorizontalScrollView(activity);
        scrollView.setHorizontalScrollBarEnabled(false);
        LinearLayout row = new LinearLayout(activity);
        row.setOrientation(LinearLayout.HORIZONTAL);
        row.setPadding(dp(8), dp(16), dp(8), dp(16));
        // Each cell is 72dp wide. Six items need 432dp plus 16dp of row padding, which is wider
        // than a 360dp screen, so the HorizontalScrollView lets the row scroll.
        for (ActionItem item : items) {
            LinearLayout cell = new LinearLayout(activity);
            cell.setOrientation(LinearLayout.VERTICAL);
            cell.setGravity(Gravity.CENTER_HORIZONTAL);
            if (item.iconRes != 0) {
                ImageView icon = new ImageView(activity);
                icon.setImageResource(item.iconRes);
                cell.addView(icon, new LinearLayout.LayoutParams(dp(48), dp(48)));
            }
            TextView title = new TextView(activity);
            title.setText(item.title);
            title.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
            title.setTextColor(0xFF666666);
            title.setGravity(Gravity.CENTER);
            cell.addView(title, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
            // actionType is stored as a boxed Integer tag, which onClick casts back.
            cell.setTag(item.actionType);
            cell.setOnClickListener(this);
            row.addView(cell, new LinearLayout.LayoutParams(dp(72), LinearLayout.LayoutParams.WRAP_CONTENT));
        }
        scrollView.addView(row);
        panel.addView(scrollView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
    }

    public void show() {
        ViewGroup content = getContentView(activity);
        // The sheet is attached only when it has no parent, so repeated show calls do not add it
        // twice. After dismiss the parent is null again, and the next show re-attaches it.
        if (getParent() == null && content != null) {
            content.addView(this, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        }
        setVisibility(VISIBLE);
    }

    /**
     * Counts as showing only when the sheet is both attached and VISIBLE.
     */
    private boolean isShowing() {
        return getParent() != null && getVisibility() == VISIBLE;
    }

    public void dismiss() {
        ViewGroup content = getContentView(activity);
        if (content != null) {
            content.removeView(this);
        }
    }

    public static boolean dismissIfShowing(Activity activity) {
        ViewGroup content = getContentView(activity);
        // If the view with that id is not an ActionSheet, or is hidden, this returns false.
        View sheet = content == null ? null : content.findViewById(R.id.sd_action_sheet);
        if (sheet instanceof ActionSheet && ((ActionSheet) sheet).isShowing()) {
            ((ActionSheet) sheet).dismiss();
            return true;
        }
        return false;
    }

    private static ViewGroup getContentView(Activity activity) {
        return (ViewGroup) activity.findViewById(android.R.id.content);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // A tap outside the panel closes the sheet; touches never reach the screen below.
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            Rect rect = new Rect();
            panel.getGlobalVisibleRect(rect);
            // Compares the touch's screen coordinates with the panel's visible rectangle. A touch
            // on the panel that misses every cell also arrives here and keeps the sheet open.
            if (!rect.contains((int) event.getRawX(), (int) event.getRawY())) {
                dismiss();
            }
        }
        return true;
    }

    @Override
    public void onClick(View v) {
        // Closed before the listener runs, so the listener may open another sheet or dialog.
        dismiss();
        if (listener != null) {
            // addRow set this tag from ActionItem.actionType, so every clickable cell carries one.
            listener.onActionSelected((Integer) v.getTag());
        }
    }

    private int dp(float value) {
        // Rounds to the nearest pixel. For example, 72dp at density 1.5 is 108, plus 0.5 is 108.5,
        // which the cast truncates to 108.
        return (int) (value * getResources().getDisplayMetrics().density + 0.5f);
    }

    public interface OnActionSelectedListener {
        void onActionSelected(int actionType);
    }

    public static class ActionItem {
        public final int iconRes;
        public final String title;
        public final int actionType;

        /**
         * @param iconRes    icon drawable, 0 for a text-only item
         * @param title      text under the icon
         * @param actionType id handed to onActionSelected
         */
        public ActionItem(int iconRes, String title, int actionType) {
            this.iconRes = iconRes;
            this.title = title;
            this.actionType = actionType;
        }
    }
}
