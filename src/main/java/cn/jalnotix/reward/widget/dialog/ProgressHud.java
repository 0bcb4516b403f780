/*
 * Full-screen loading overlay with a spinning image and an optional message, looked up per
 * activity under a fixed id in the content view. The show methods reuse an attached overlay and
 * only update its message. If none is attached, they create one, attach it and start the spin.
 * dismiss stops the spin and detaches the overlay. While attached, the overlay consumes every
 * touch, blocking the screen beneath.
 */
package cn.jalnotix.reward.widget.dialog;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import cn.jalnotix.reward.R;

public class ProgressHud extends FrameLayout {
    private ImageView imageView;
    private RotateAnimation spinAnimation;
    private TextView messageView;

    /**
     * transparent clears the background of the inner hud view; both public show overloads pass
     * false.
     */
    private ProgressHud(Context context, boolean transparent) {
        super(context);
        LayoutInflater.from(context).inflate(R.layout.view_sd_progress_hud, this, true);
        messageView = (TextView) findViewById(R.id.textProgress);
        imageView = (ImageView) findViewById(R.id.imageProgress);

        if (transparent){
            findViewById(R.id.viewProgressHub).setBackgroundResource(0);
        }
        createSpinAnimation();
    }

    private void createSpinAnimation(){
        // One full turn about the image's centre every 1500 ms at constant speed, repeated until
        // stopSpin clears it.
        spinAnimation = new RotateAnimation(0, 360, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        spinAnimation.setInterpolator(new LinearInterpolator());
        spinAnimation.setDuration(1500);
        spinAnimation.setRepeatCount(Animation.INFINITE);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event){
        // Consumes all touches so the screen beneath cannot be used while the overlay is attached.
        return true;
    }

    public static ProgressHud show(Activity activity){
        return showHud(activity, null, false);
    }

    public static ProgressHud show(Activity activity, String message) {
        return showHud(activity, message, false);
    }

    private static ProgressHud showHud(Activity activity, String message, boolean transparent) {
        ProgressHud hud = (ProgressHud) findHud(activity);

        // An attached overlay keeps its spin and background; for example, show(activity, "Saving")
        // while one is attached only swaps the text.
        if (hud != null) {
            hud.setMessage(message);
        } else {
            hud = new ProgressHud(activity, transparent);
            hud.setMessage(message);
            ViewGroup vgContainer = getContentView(activity);
            final FrameLayout.LayoutParams flLayoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
            flLayoutParams.gravity = Gravity.CENTER;
            // findHud, isShowing and dismiss all look for this id.
            hud.setId(R.id.view_progress_hub);
            vgContainer.addView(hud);
            hud.startSpin();
        }

        return hud;
    }

    private static View findHud(Activity activity) {
        return activity.findViewById(android.R.id.content).findViewById(R.id.view_progress_hub);
    }

    private static ViewGroup getContentView(Activity activity) {
        return (ViewGroup)(activity.findViewById(android.R.id.content));
    }

    /**
     * Attachment, not visibility, decides the answer here.
     */
    public static boolean isShowing(Activity activity){
        return findHud(activity) != null;
    }

    public static void dismiss(Activity activity) {
        // A null or finishing activity is skipped, which leaves any attached overlay in place.
        if (activity == null || activity.isFinishing())
            return;

        ProgressHud hud = (ProgressHud) findHud(activity);
        if (hud != null) {
            hud.stopSpin();
            getContentView(activity).removeView(hud);
        }
    }

    private void setMessage(String message) {
        // A null or empty message hides the text view so only the spinner shows; a message of only
        // spaces is not empty and is shown.
        if (TextUtils.isEmpty(message)) {
            messageView.setVisibility(GONE);
        } else {
            messageView.setVisibility(VISIBLE);
            messageView.setText(message);
        }
    }

    private void startSpin() {
        imageView.startAnimation(spinAnimation);
    }

    private void stopSpin() {
        imageView.clearAnimation();
    }
}
