/*
 * Menu overlay placed over an activity's content view; onClick reads the tapped view's Integer tag
 * as the item index. Closing goes through dismiss: with animated true it runs the hide animation
 * on the animated layout and removes the view when that animation ends; otherwise it removes the
 * view at once. removeMenu then tells the dismiss listener. A press outside the menu container
 * closes the menu, and the touchable and excluded rectangles decide whether that touch is
 * consumed. A row click closes the menu with animation and calls the item listener only after the
 * animation ends, so the dismiss listener hears first.
 */
package cn.jalnotix.reward.widget.dialog;

import android.app.Activity;
import android.graphics.Rect;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import cn.jalnotix.reward.R;

/**
 * 菜单，类似于android中的popupWindow
 */

public class PopupMenu extends FrameLayout implements View.OnClickListener {

    /** 菜单隐藏时要做的动画 */
    private Animation animation;
    private Activity activity;

    private View menuLayout;
    private View menuAnimLayout;
    private LinearLayout menuContainer;
    private DismissListener dismissListener;
    private ItemClickListener itemClickListener;
    /**
     * Screen areas used by onTouchEvent: an outside press lands in touchableRect or excludeRect to
     * be consumed, and an empty touchableRect turns the pass-through check off entirely.
     */
    private Rect touchableRect, excludeRect;

    /**
     * 当条目点击时的事件回调
     */
    public interface ItemClickListener{
        /**
         * 当某个条目点击时，传回当前点击的条目索引
         * @param index 点击的条目索引
         */
        void onItemClick(int index);
    }

    /**
     * 当menu窗口消失时的事件回调
     */
    public interface DismissListener{
        /**
         * 传回的是当前要隐藏掉的menu实例
         * @param popupMenu 当前要隐藏的menu实例
         */
        void onDismiss(PopupMenu popupMenu);
    }

    protected PopupMenu(){
        super(null);
    }

    /**
     * menuAnimLayout is the view the hide animation runs on, and menuContainer bounds the area
     * where presses do not dismiss.
     */
    private void getViews(){
        menuLayout = findViewById(R.id.menu_layout);
        menuAnimLayout = findViewById(R.id.menu_anim_layout);
        menuContainer = (LinearLayout)findViewById(R.id.menu_container);
    }

    /**
     * Returns null when the content view is missing or no menu with the popup id is attached.
     */
    private static PopupMenu findPopupMenu(Activity activity) {
        ViewGroup contentView = getContentView(activity);
        if (contentView == null) {
            return null;
        } else {
            return (PopupMenu) contentView.findViewById(R.id.sd_popup_menu);
        }
    }

    private static ViewGroup getContentView(Activity activity) {
        return (ViewGroup)(activity.findViewById(android.R.id.content));
    }

    /**
     * 如果当前menu正在显示，则将其隐藏
     * @param activity 有可能显示了menu的activit
     * @return 当前menu存在且正在显示时返回true
     */
    public static boolean dismissIfShowing(Activity activity){
        PopupMenu popupMenu = findPopupMenu(activity);

        if(popupMenu != null && popupMenu.isShowing()){
            // Dismissed with animation and no caller listener, so removal and the dismiss listener
            // happen only when the animation ends.
            popupMenu.dismiss(true, null);
            return true;
        } else {
            return false;
        }
    }

    /**
     * 设置当menu消失时的监听器
     */
    public void setOnDismissListener(DismissListener dismissListener){
        this.dismissListener = dismissListener;
    }

    /**
     * 当前是否为正在显示
     */
    public boolean isShowing(){
        return this.getVisibility() == VISIBLE;
    }

    /**
     * 隐藏menu
     * @param animated 是否伴随着动画
     * @param listener 当隐藏的动画结束时的回调
     */
    public void dismiss(boolean animated, final Animation.AnimationListener listener){
        if (animated){
            // The shared animation's listener is replaced on each call, so only the latest
            // caller's listener receives the forwarded events.
            animation.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {
                    if (listener != null) {
                        listener.onAnimationStart(animation);
                    }
                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    // Removal comes before forwarding onAnimationEnd, so the caller's end callback
                    // runs with the menu detached and the dismiss listener already called.
                    removeMenu();

                    if (listener != null) {
                        listener.onAnimationEnd(animation);
                    }
                }

                @Override
                public void onAnimationRepeat(Animation animation) {
                    if (listener != null) {
                        listener.onAnimationRepeat(animation);
                    }
                }
            });

            menuAnimLayout.startAnimation(animation);
        } else {
            removeMenu();
        }
    }

    /**
     * Single exit path for both animated and immediate dismissal; the dismiss listener receives
     * this instance after removal.
     */
    private void removeMenu(){
        ViewGroup container = getContentView(activity);
        container.removeView(this);

        /*菜单消失时的事件回调*/
        if(dismissListener != null){
            dismissListener.onDismiss(this);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        boolean result = true;
        if(event.getAction() == MotionEvent.ACTION_DOWN){
            /*需要弹出菜单的区域*/
            Rect rect = new Rect();

            /*获取x, y座标*/
            int offsetX = (int) event.getRawX();
            int offsetY = (int) event.getRawY();

            /*将需要获得点击事件的区域填充*/
            menuContainer.getGlobalVisibleRect(rect);

            if(!rect.contains(offsetX, offsetY)){
                /*点击不在菜单区域内的事件判断是在菜单不消失的指定区域内*/
                if (!touchableRect.isEmpty() && !touchableRect.contains(offsetX, offsetY) && !excludeRect.contains(offsetX, offsetY)) {
                    result = false;
                }
                // result doubles as the animated flag: a consumed outside press dismisses with
                // animation, and a passed-through one removes the menu at once.
                dismiss(result, null);
            }
        }
        // Presses inside the menu, and every event other than ACTION_DOWN, return true.
        return result;
    }

    @Override
    public void onClick(View view) {
        // The tag must be an Integer row index; it is kept as a final local for the animation
        // callback.
        final int position = (Integer)view.getTag();
        dismiss(true, new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // Runs after removeMenu, so the menu is gone and the dismiss listener has fired
                // before the item listener is called.
                if(itemClickListener != null){
                    itemClickListener.onItemClick(position);
                }
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });

    }
}
