/*
 * A FrameLayout with one indeterminate ProgressBar centred in it, starting hidden. show and hide
 * only switch its visibility, so the spinner keeps its place in the layout tree between uses.
 */
package cn.jalnotix.reward.widget;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

/**
 * Full-area loading state: a spinner centred in the view. show takes the hosting activity and does
 * nothing once it is finishing.
 */
public class CustomLoadingView extends FrameLayout {

    public CustomLoadingView(Context context) {
        this(context, null);
    }

    public CustomLoadingView(Context context, AttributeSet attrs) {
        super(context, attrs);
        ProgressBar progressBar = new ProgressBar(context);
        progressBar.setIndeterminate(true);
        addView(progressBar, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        setVisibility(GONE);
    }

    /**
     * A null or finishing activity leaves the visibility as it is, so a late call while the screen
     * is closing does not bring the spinner up.
     */
    public void show(Activity activity) {
        if (activity == null || activity.isFinishing()) {
            return;
        }
        setVisibility(VISIBLE);
    }

    public void hide(Activity activity) {
        setVisibility(GONE);
    }
}
