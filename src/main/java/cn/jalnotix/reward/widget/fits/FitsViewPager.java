/*
 * A ViewPager that, when created with fitsSystemWindows on API 21 and up, asks for a stable
 * fullscreen layout, captures the window insets and applies them to its pages on every measure
 * pass. Pages that fit system windows get the insets dispatched to them; other pages with margin
 * layout params get them as margins.
 */
package cn.jalnotix.reward.widget.fits;

import android.content.Context;
import android.os.Build;
import android.support.v4.view.OnApplyWindowInsetsListener;
import android.support.v4.view.ViewCompat;
import android.support.v4.view.ViewPager;
import android.support.v4.view.WindowInsetsCompat;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

public class FitsViewPager extends ViewPager {
    /**
     * Null until the listener first fires; onMeasure does nothing with insets while it is null.
     */
    private WindowInsetsCompat windowInsets;

    public FitsViewPager(Context context) {
        this(context, null);
    }

    public FitsViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);

        // Checked once at construction; setting fitsSystemWindows later installs no listener.
        if (Build.VERSION.SDK_INT >= 21 && ViewCompat.getFitsSystemWindows(this)) {
            setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE |
                    View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
            ViewCompat.setOnApplyWindowInsetsListener(this, new android.support.v4.view.OnApplyWindowInsetsListener() {
                @Override
                public WindowInsetsCompat onApplyWindowInsets(View v, WindowInsetsCompat insets) {
                    // The insets are stored and a layout is requested so onMeasure applies them;
                    // they are then consumed, so the rest of the hierarchy does not apply them
                    // again.
                    windowInsets = insets;
                    requestLayout();
                    return (Build.VERSION.SDK_INT >= 20) ? insets.consumeSystemWindowInsets() : insets;
                }
            });
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        boolean applyInsets = windowInsets != null && ViewCompat.getFitsSystemWindows(this);

        if (applyInsets) {
            int childCount = getChildCount();
            for (int i = 0; i < childCount; i++) {
                View child = getChildAt(i);
                // Gone pages are skipped.
                if (child.getVisibility() != GONE) {
                    if (ViewCompat.getFitsSystemWindows(child)) {
                        if (Build.VERSION.SDK_INT >= 20) {
                            // Each fitting page receives the same stored insets on every measure
                            // pass.
                            ViewCompat.dispatchApplyWindowInsets(child, windowInsets);
                        }
                    } else if (child.getLayoutParams() instanceof ViewGroup.MarginLayoutParams) {
                        ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams) child.getLayoutParams();
                        if (Build.VERSION.SDK_INT >= 20) {
                            // The insets overwrite the page's margins, replacing any margins set
                            // in its layout params.
                            lp.leftMargin = windowInsets.getSystemWindowInsetLeft();
                            lp.topMargin = windowInsets.getSystemWindowInsetTop();
                            lp.rightMargin = windowInsets.getSystemWindowInsetRight();
                            lp.bottomMargin = windowInsets.getSystemWindowInsetBottom();
                        }
                    }
                }
            }
        }
    }
}
