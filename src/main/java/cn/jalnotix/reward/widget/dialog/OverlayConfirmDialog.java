/*
 * Shows a modal confirm panel as a full-screen, half-dimmed view added into the activity's
 * android.R.id.content. No separate window is used. show builds the overlay and attaches it. Both
 * buttons and dismissIfShowing end in close, which detaches the view and then reports the result.
 * The fixed view id is what lets dismissIfShowing find the overlay from the activity alone.
 */
package cn.jalnotix.reward.widget.dialog;

import android.app.Activity;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.jalnotix.reward.R;

/**
 * Confirm box drawn over the activity's content view (so BaseActivity can close it on back). The
 * callback hears true for "确定" and false for "取消" or a back-key close, exactly once.
 */
public class OverlayConfirmDialog extends FrameLayout {
    private final Activity activity;
    /**
     * Cleared by close before the callback runs, so a later close, such as a tap after a back-key
     * dismiss, reports nothing.
     */
    private ConfirmCallback callback;

    private OverlayConfirmDialog(Activity activity, String title, String message, ConfirmCallback callback) {
        super(activity);
        this.activity = activity;
        this.callback = callback;
        // dismissIfShowing finds the overlay by this id, so it must stay unique inside the content
        // view.
        setId(R.id.sd_confirm_dialog2);
        // Black at alpha 0x80 dims whatever lies under the overlay to about half.
        setBackgroundColor(0x80000000);

        LinearLayout box = new LinearLayout(activity);
        box.setOrientation(LinearLayout.VERTICAL);
        box.setBackgroundColor(Color.WHITE);
        box.setPadding(dp(20), dp(20), dp(20), dp(8));

        TextView titleView = new TextView(activity);
        titleView.setText(title);
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 17);
        titleView.setTextColor(0xFF333333);
        titleView.setGravity(Gravity.CENTER);
        box.addView(titleView);

        TextView messageView = new TextView(activity);
        messageView.setText(message);
        messageView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        messageView.setTextColor(0xFF666666);
        messageView.setPadding(0, dp(12), 0, dp(12));
        box.addView(messageView);

        LinearLayout buttons = new LinearLayout(activity);
        buttons.setOrientation(LinearLayout.HORIZONTAL);
        // Width 0 with weight 1 on both buttons splits the row in half, with cancel on the left.
        buttons.addView(button("取消", false), new LinearLayout.LayoutParams(0, dp(44), 1));
        buttons.addView(button("确定", true), new LinearLayout.LayoutParams(0, dp(44), 1));
        box.addView(buttons);

        // The box spans the width less 36 dp on each side. Gravity.CENTER places it in the middle
        // of the full-screen overlay.
        LayoutParams boxParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER);
        boxParams.leftMargin = dp(36);
        boxParams.rightMargin = dp(36);
        addView(box, boxParams);
    }

    private TextView button(String text, final boolean confirm) {
        TextView button = new TextView(activity);
        button.setText(text);
        button.setGravity(Gravity.CENTER);
        button.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        button.setTextColor(confirm ? getResources().getColor(R.color.CH_1) : 0xFF999999);
        button.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                close(confirm);
            }
        });
        return button;
    }

    public static void show(String title, String message, Activity activity, ConfirmCallback callback) {
        ViewGroup content = getContentView(activity);
        // Without a content view nothing is shown and the callback is never called.
        if (content == null) {
            return;
        }
        OverlayConfirmDialog dialog = new OverlayConfirmDialog(activity, title, message, callback);
        content.addView(dialog, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public static boolean dismissIfShowing(Activity activity) {
        ViewGroup content = getContentView(activity);
        // The instanceof test also rejects the null result when no view with this id is attached.
        View dialog = content == null ? null : content.findViewById(R.id.sd_confirm_dialog2);
        if (dialog instanceof OverlayConfirmDialog) {
            ((OverlayConfirmDialog) dialog).close(false);
            // A true result lets the caller treat the back press as handled.
            return true;
        }
        return false;
    }

    private static ViewGroup getContentView(Activity activity) {
        return (ViewGroup) activity.findViewById(android.R.id.content);
    }

    private void close(boolean confirm) {
        ViewGroup content = getContentView(activity);
        if (content != null) {
            // The view is removed before the callback runs. A callback that opens another overlay
            // therefore adds a fresh one, which this id lookup will find.
            content.removeView(this);
        }
        // Reading and clearing the field before the call makes the result reach the callback at
        // most once.
        ConfirmCallback cb = callback;
        callback = null;
        if (cb != null) {
            cb.onConfirm(confirm);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Modal: touches around the box do not reach the screen below.
        return true;
    }

    /**
     * Adding 0.5 before truncating rounds to the nearest pixel. For example, 12 dp at density 1.33
     * is 15.96, plus 0.5 gives 16.46, which becomes 16.
     */
    private int dp(float value) {
        return (int) (value * getResources().getDisplayMetrics().density + 0.5f);
    }

    public interface ConfirmCallback {
        void onConfirm(boolean isConfirm);
    }
}
