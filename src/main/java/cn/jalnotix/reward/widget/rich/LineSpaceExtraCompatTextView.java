/*
 * Measures the gap between the bottom of the last line's bounds and that line's baseline plus the
 * paint's descent, and reports it through SpaceExtraProvider; the value is recomputed from the
 * current layout on each call.
 */
package cn.jalnotix.reward.widget.rich;

import android.content.Context;
import android.graphics.Paint;
import android.graphics.Rect;
import android.support.annotation.Nullable;
import android.support.v7.widget.AppCompatTextView;
import android.text.Layout;
import android.util.AttributeSet;

public class LineSpaceExtraCompatTextView extends AppCompatTextView implements SpaceExtraProvider {
    @SuppressWarnings("unused")
    private static final String TAG = LineSpaceExtraCompatTextView.class.getSimpleName();

    /**
     * Scratch rectangle that getLineBounds fills on each computeSpaceExtra call.
     */
    private Rect textBounds = new Rect();

    public LineSpaceExtraCompatTextView(Context context) {
        this(context, null);
    }

    public LineSpaceExtraCompatTextView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public LineSpaceExtraCompatTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public int getSpaceExtra() {
        return computeSpaceExtra();
    }

    public int computeSpaceExtra() {
        int spaceExtra = 0;
        // getLineCount is 0 while no layout exists, which makes the index -1 so the method returns
        // 0.
        int lastLineIndex = getLineCount() - 1;
        if (lastLineIndex >= 0) {
            Layout layout = getLayout();
            int baseline = getLineBounds(lastLineIndex, textBounds);

            // If the TextView's height is less than the height that layout require, the descent of the last line will not be display.
            if (getMeasuredHeight() == getLayout().getHeight()) {
                Paint.FontMetricsInt fontMetrics = layout.getPaint().getFontMetricsInt();
                // For example, a bounds bottom of 60, a baseline of 50 and a descent of 8 give 2
                // pixels of extra space below the descent.
                spaceExtra = textBounds.bottom - (baseline + fontMetrics.descent);
            }
        }
        return spaceExtra;
    }
}
