/*
 * A frame layout built on the KPSwitch panel layout that takes system window insets itself and
 * passes them down to its children. On API 20 and up, a compat insets listener stores the left,
 * top, right and bottom insets in one shared Rect, applies them to each child through fitChild,
 * and passes only the bottom inset on. On API 19 the fitSystemWindows override does the same work
 * and then clears the top. addView applies the stored insets to children added later. fitChild
 * lets nested Fits layouts handle the insets, pads ViewGroups that ask to fit system windows, and
 * searches deeper otherwise.
 */
package cn.jalnotix.reward.widget.fits;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Rect;
import android.os.Build;
import android.support.v4.view.OnApplyWindowInsetsListener;
import android.support.v4.view.ViewCompat;
import android.support.v4.view.WindowInsetsCompat;
import android.support.v7.widget.Toolbar;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

public class FitsFrameLayout extends cn.dreamtobe.kpswitch.widget.KPSwitchFSPanelFrameLayout implements Fits {
    /**
     * Written by the insets callbacks and read by addView; until the first insets arrive, children
     * are fitted with all-zero insets.
     */
    private Rect windowInsets = new Rect();

    public FitsFrameLayout(Context context) {
        super(context);
        initWindowInsets();
    }

    public FitsFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        initWindowInsets();
    }

    public FitsFrameLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initWindowInsets();
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public void initWindowInsets() {
        ViewCompat.setOnApplyWindowInsetsListener(this, new android.support.v4.view.OnApplyWindowInsetsListener() {
            @Override
            public WindowInsetsCompat onApplyWindowInsets(View v, WindowInsetsCompat insets) {
                WindowInsetsCompat result = insets;
                if(Build.VERSION.SDK_INT >= 20) {
                    windowInsets.left = insets.getSystemWindowInsetLeft();
                    windowInsets.top = insets.getSystemWindowInsetTop();
                    windowInsets.right = insets.getSystemWindowInsetRight();
                    windowInsets.bottom = insets.getSystemWindowInsetBottom();
                    int childCount = getChildCount();

                    for(int i = 0; i < childCount; ++i) {
                        View child = getChildAt(i);
                        fitChild(child, windowInsets);
                    }
                    // Left, top and right are consumed here and only the bottom is passed back, so
                    // insets of (0, 63, 0, 120) return as (0, 0, 0, 120).
                    result = insets.replaceSystemWindowInsets(0, 0, 0, windowInsets.bottom);
                } else {
                    // Below API 20 every system window inset is consumed and nothing is applied to
                    // the children.
                    result = insets.consumeSystemWindowInsets();
                }
                return result;
            }
        });
    }

    /**
     * Returns the live Rect, not a copy; changing it changes what later addView calls apply.
     */
    public Rect getWindowInsets() {
        return windowInsets;
    }

    @Override
    public void addView(View child, int index, ViewGroup.LayoutParams params) {
        super.addView(child, index, params);
        // The stored insets are applied at once, since the insets callbacks only visit children
        // present when they run.
        fitChild(child, windowInsets);
    }

    @SuppressLint("NewApi")
    protected void fitChild(View v, Rect insets) {
        // Plain views are skipped; only ViewGroups are padded or searched.
        if (v instanceof ViewGroup) {
            ViewGroup viewGroup = (ViewGroup) v;
            if (viewGroup instanceof Fits) {
                // The nested layout takes the insets itself. At API 19 and below it gets a copy,
                // since its override zeroes the top of the Rect it is given.
                if (Build.VERSION.SDK_INT > 19) {
                    ((Fits) viewGroup).fitSystemWindows(insets);
                } else {
                    ((Fits) viewGroup).fitSystemWindows(new Rect(insets));
                }
            } else if (ViewCompat.getFitsSystemWindows(viewGroup)) {
                // A Toolbar gets no bottom padding; other groups get all four insets as padding,
                // replacing any padding they had.
                if (v instanceof Toolbar) {
                    viewGroup.setPadding(insets.left, insets.top, insets.right, 0);
                } else {
                    viewGroup.setPadding(insets.left, insets.top, insets.right, insets.bottom);
                }
            } else {
                // Groups that neither implement Fits nor fit system windows are searched, so a
                // fitting descendant is reached at any depth.
                int childCount = viewGroup.getChildCount();
                for (int i = 0; i < childCount; i++) {
                    View child = viewGroup.getChildAt(i);
                    fitChild(child, insets);
                }
            }
        }
    }

    @Override
    @SuppressLint("NewApi")
    public boolean fitSystemWindows(Rect insets) {
        boolean ret;
        // This path runs only on API 19; other versions go straight to the superclass.
        if (Build.VERSION.SDK_INT == 19) {
            windowInsets.set(insets);
            int childCount = getChildCount();
            for (int i = 0; i < childCount; i++) {
                View child = getChildAt(i);
                fitChild(child, windowInsets);
            }
            // The top is zeroed before the superclass sees the Rect, so the caller's Rect loses
            // its top inset after the children have used it.
            insets.top = 0;
            ret = super.fitSystemWindows(insets);
        } else {
            ret = super.fitSystemWindows(insets);
        }
        return ret;
    }
}
