/*
 * Bottom sheet for edit actions with an optional title line above the rows, shown as a full-screen
 * overlay on the activity's content view. The constructor only inflates and wires the views. show
 * adds the overlay to the content view when no view with its id is found there, and dismiss
 * removes it again; each step reports to the visibility listener. Rows added with addItem carry
 * their index as a tag, which onClick reads after dismissing and passes to the item listener.
 * dismissIfShowing lets code holding only the activity close the sheet.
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

import cn.jalnotix.base.util.DensityUtil;
import cn.jalnotix.reward.R;

/**
 * 底部弹出的对话框，用于编辑
 */
public class EditSheet extends FrameLayout implements View.OnClickListener{

    private Activity activity;
    private View blueLine;
    private TextView titleView;
    /**
     * Title text; a null or blank value at construction hides both the title view and the blue
     * line.
     */
    private String title;
    private LinearLayout actionContainer;
    private ItemClickListener itemClickListener;
    private VisibleChangeListener visibleChangeListener;

    /**
     * 条目点击的事件回调
     */
    public interface ItemClickListener{
        public void onItemClick(int index);
    }

    /**
     * 显示状态改变的回调，传回当前显示的状态
     */
    public interface VisibleChangeListener{
        public void onVisibleChanged(boolean visible);
    }

    public EditSheet(Activity activity, ItemClickListener itemClickListener, String title){
        super(activity);
        this.activity = activity;
        this.title = title;
        this.itemClickListener = itemClickListener;
        LayoutInflater.from(activity).inflate(R.layout.dialog_sheet, this);
        // getViews must run before updateTitle, because updateTitle writes to the titleView that
        // getViews binds.
        getViews();
        updateTitle();
        // findSheet searches for this id in both show and dismissIfShowing.
        setId(R.id.sd_edit_sheet);
    }

    /**
     * 设置标题
     */
    public void setTitle(String title){
        this.title = title;
        titleView.setText(this.title);
    }

    /**
     * 对view中元素进行连接
     */
    private void getViews(){
        actionContainer = (LinearLayout) findViewById(R.id.vgActionContainer);
        blueLine = findViewById(R.id.viewBlueLine);
        titleView = (TextView) findViewById(R.id.tvTitle);

        // The blank check runs only here, at construction, so a later setTitle sets the text but
        // does not make a hidden title and line visible again.
        if(title == null || title.trim().equals("")){
            blueLine.setVisibility(GONE);
            titleView.setVisibility(GONE);
        }
    }

    /**
     * 添加到主窗口
     */
    private void addToContent(){
        // Visibility is not changed here: the view keeps its default VISIBLE, so adding it is what
        // makes it appear.
        ViewGroup parent = getContentView(activity);
        setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
        parent.addView(this);
    }

    private void updateTitle(){
        titleView.setText(title);
    }

    /**
     * Returns null when the content view is missing or no edit sheet is attached.
     */
    private static EditSheet findSheet(Activity activity) {
        ViewGroup contentView = getContentView(activity);

        if (contentView == null) {
            return null;
        } else {
            return (EditSheet) contentView.findViewById(R.id.sd_edit_sheet);
        }
    }

    private static ViewGroup getContentView(Activity activity) {
        return (ViewGroup)(activity.findViewById(android.R.id.content));
    }

    /**
     * 尝试隐藏
     * @param activity 需要隐藏的activit的实例
     * @return 如果之前显示了，就返回true，否则返回false
     */
    public static boolean dismissIfShowing(Activity activity){

        EditSheet sheetDialog = findSheet(activity);

        // isShowing checks visibility only, and findSheet has already confirmed that the sheet is
        // attached.
        if (sheetDialog != null && sheetDialog.isShowing()){
            sheetDialog.dismiss();
            return true;
        } else{
            return false;
        }
    }

    /**
     * 是否正在显示
     */
    public boolean isShowing(){
        return this.getVisibility() == VISIBLE;
    }

    /**
     * 显示
     */
    public void show(){
        // The check is by id, not by this instance: any attached view with the edit-sheet id
        // counts, so calling show twice adds the view once, but the listener hears true each time.
        if (findSheet(activity) == null){
            addToContent();
        }

        if (visibleChangeListener != null){
            visibleChangeListener.onVisibleChanged(true);
        }
    }

    /**
     * 消失对话框
     */
    public void dismiss(){
        // The container is looked up through the activity returned by DensityUtil.getActivity;
        // after removal the sheet stays detached until the next show.
        ViewGroup container = getContentView(DensityUtil.getActivity(activity));
        container.removeView(this);

        if (visibleChangeListener != null){
            visibleChangeListener.onVisibleChanged(false);
        }
    }

    /**
     * 设置显示状态监听器
     */
    public void setOnVisibleChangeListener(final VisibleChangeListener visibleChangeListener){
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
        // For example, addItem("Rename", 0, false) makes a tap on that row call onItemClick(0)
        // after the sheet closes.
        linearItem.setTag(Integer.valueOf(index));
        actionContainer.addView(itemView);
    }

    @Override
    public void onClick(View v){
        // The sheet is removed first, so the visibility listener hears false before the item
        // listener gets the index.
        dismiss();
        int index = (int)(v.getTag());
        itemClickListener.onItemClick(index);
    }
}
