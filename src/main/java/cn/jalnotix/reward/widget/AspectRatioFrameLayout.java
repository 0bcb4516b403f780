/*
 * FrameLayout that, once given a positive width/height ratio, measures itself and its children to
 * the incoming width and a height derived from it. setAspectRatio requests a new layout only when
 * the value changes.
 */
package cn.jalnotix.reward.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * FrameLayout whose height follows its width by a width/height ratio. A ratio of 0 or less leaves
 * the normal FrameLayout measuring in place.
 */
public class AspectRatioFrameLayout extends FrameLayout {
    private float aspectRatio;

    public AspectRatioFrameLayout(Context context) {
        super(context);
    }

    public AspectRatioFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AspectRatioFrameLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * @param aspectRatio width divided by height, e.g. 1.78 for 16:9
     */
    public void setAspectRatio(float aspectRatio) {
        // An equal value is skipped, so no layout pass is requested for it.
        if (this.aspectRatio != aspectRatio) {
            this.aspectRatio = aspectRatio;
            requestLayout();
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // An UNSPECIFIED width gives no usable size to derive a height from, so measuring falls
        // back to FrameLayout.
        if (aspectRatio > 0 && MeasureSpec.getMode(widthMeasureSpec) != MeasureSpec.UNSPECIFIED) {
            int width = MeasureSpec.getSize(widthMeasureSpec);
            // The height is width divided by the ratio, rounded; for example, 1080 at 1.78 gives
            // 607.
            int height = Math.round(width / aspectRatio);
            // Both sizes go down as EXACTLY, so the parent's height constraint is not applied.
            super.onMeasure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY),
                    MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
        } else {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        }
    }
}
