/*
 * Bottom sheet that lays a full-screen overlay over the activity's content view and lists tappable
 * rows added through addItem. The constructor attaches it hidden. show makes it visible and tells
 * the visibility listener. A tap on a row, or a press outside the row container, calls dismiss,
 * which detaches the overlay from the content view and reports false. Each row carries its index
 * as a view tag, which onClick reads back before calling the item listener. The static
 * dismissIfShowing finds the sheet again through its view id, so code holding only the activity
 * can close it.
 */
package cn.jalnotix.reward.widget.dialog;

import android.app.Activity;
import android.graphics.Rect;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.jalnotix.reward.R;

/**
 * 底部弹出的列表
 */
public class CheckSheet extends FrameLayout implements View.OnClickListener {

    /**
     * Holds the rows; its visible bounds decide whether a press counts as outside the sheet.
     */
    private LinearLayout actionContainer;
    /**
     * Host activity: its content view is where the sheet is added and removed, and it is also the
     * context used to inflate rows.
     */
    private Activity activity;
    private ItemClickListener itemClickListener;
    private VisibleChangeListener visibleChangeListener;

    /**
     * 点击的事件回调
     */
    public interface ItemClickListener{
        public void onItemClick(int index);
    }

    /**
     * 显示状态改变的回调，传入的参数表示当前是否为显示状态
     */
    public interface VisibleChangeListener{
        public void onVisibleChanged(boolean visible);
    }

    /**
     * Builds the sheet and attaches it to the activity's content view right away, hidden as GONE,
     * so show() only has to change visibility until a dismiss takes it out. The id set at the end
     * is how findSheet and dismissIfShowing find this view later.
     */
    public CheckSheet(Activity activity, ItemClickListener itemClickListener){
        super(activity);
        this.activity = activity;
        this.itemClickListener = itemClickListener;
        LayoutInflater.from(activity).inflate(R.layout.dialog_check_sheet, this);
        actionContainer = (LinearLayout) findViewById(R.id.vgActionContainer);
        addToContent();
        setId(R.id.sd_check_sheet);
    }

    /**
     * Fills the whole content view so the overlay catches touches anywhere, and starts GONE so
     * attaching it does not show it.
     */
    private void addToContent(){
        ViewGroup parent = getContentView(activity);
        setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
        setVisibility(GONE);
        parent.addView(this);
    }

    /**
     * Looks up the sheet by its id, so it returns null once dismiss has taken the sheet out of the
     * content view.
     */
    private static CheckSheet findSheet(Activity activity) {
        ViewGroup contentView = getContentView(activity);
        if (contentView == null) {
            return null;
        } else {
            return (CheckSheet) contentView.findViewById(R.id.sd_check_sheet);
        }
    }

    private static ViewGroup getContentView(Activity activity) {
        return (ViewGroup)(activity.findViewById(android.R.id.content));
    }

    /**
     * Dismisses and returns true only when a sheet is attached and VISIBLE; otherwise does nothing
     * and returns false.
     */
    public static boolean dismissIfShowing(Activity activity){
        CheckSheet sheetDialog = findSheet(activity);

        if(sheetDialog != null && sheetDialog.isShowing()){
            sheetDialog.dismiss();
            return true;
        } else {
            return false;
        }
    }

    /**
     * Checks visibility only, not whether the view is still attached.
     */
    public boolean isShowing(){
        return this.getVisibility() == VISIBLE;
    }

    /**
     * 显示
     */
    public void show(){
        // dismiss() takes the sheet out of the content view, so a later show puts it back.
        if (getParent() == null) {
            addToContent();
        }
        setVisibility(VISIBLE);

        if (visibleChangeListener != null){
            visibleChangeListener.onVisibleChanged(true);
        }
    }

    /**
     * 消失对话框
     */
    public void dismiss(){
        // Detaches the overlay rather than hiding it, which is why show re-adds it when there is
        // no parent; the listener then hears false.
        ViewGroup container = getContentView(activity);
        container.removeView(this);

        if (visibleChangeListener != null){
            visibleChangeListener.onVisibleChanged(false);
        }
    }

    /**
     * 设置显示状态改变监听器
     */
    public void setOnVisibleChangeListener(VisibleChangeListener visibleChangeListener){
        this.visibleChangeListener = visibleChangeListener;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event){
        // Only ACTION_DOWN is checked: its raw coordinates are compared with the row container's
        // global visible rect, and a press outside that rect dismisses.
        if (event.getAction() == MotionEvent.ACTION_DOWN){

            Rect rect = new Rect();
            int x = (int)event.getRawX();
            int y = (int)event.getRawY();

            actionContainer.getGlobalVisibleRect(rect);

            if (!rect.contains(x, y)){
                dismiss();
            }
        }
        // Every touch is consumed, so views under the overlay get none while it is attached.
        return true;
    }

    /**
     * 向对话框添加一个条目
     * @param title 标题
     * @param index 索引
     * @param lastLine 是否弹在最底部的条目
     */
    public void addItem(String title, int index, boolean lastLine){
        // Rows are inflated without a parent and appended in call order; the index passed in, not
        // the row's position, is what onClick reports.
        View itemView = LayoutInflater.from(activity).inflate(R.layout.view_textview_sheet, null);
        TextView tvTitle = (TextView)itemView.findViewById(R.id.tvItem);
        View dividerLine = itemView.findViewById(R.id.dividerLine);
        // lastLine hides the row's divider so the bottom row has no trailing line.
        if (lastLine){
            dividerLine.setVisibility(GONE);
        }
        tvTitle.setText(title);


        LinearLayout linearItem = (LinearLayout)itemView.findViewById(R.id.linearItem);
        linearItem.setOnClickListener(this);
        // The index is stored as an Integer tag for onClick; for example, addItem("Delete", 2,
        // true) makes a tap on that row call onItemClick(2).
        linearItem.setTag(Integer.valueOf(index));
        actionContainer.addView(itemView);
    }

    @Override
    public void onClick(View v){
        // The sheet closes before the item listener runs, so the visibility listener hears false
        // before onItemClick is called.
        dismiss();
        int index = (int)(v.getTag());
        itemClickListener.onItemClick(index);
    }
}
