/*
 * onDraw works from two fields: max, kept at least 1, and progress, clamped into 0..max when set.
 * Each setter calls invalidate. The next frame then draws a faint full ring, a white arc from the
 * top going clockwise, and the rounded-down percentage centred inside, all fitted to the padded
 * area.
 */
package cn.jalnotix.reward.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * Ring progress: a faint full circle with an arc over it for progress / max, and the percentage in
 * the middle.
 */
public class RoundProgressBar extends View {
    private final Paint ringPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF arcBounds = new RectF();
    private int max = 100;
    private int progress;

    public RoundProgressBar(Context context) {
        this(context, null);
    }

    public RoundProgressBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RoundProgressBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        float density = getResources().getDisplayMetrics().density;
        ringPaint.setStyle(Paint.Style.STROKE);
        ringPaint.setStrokeWidth(3 * density);
        textPaint.setColor(Color.WHITE);
        textPaint.setTextAlign(Paint.Align.CENTER);
        textPaint.setTextSize(11 * density);
    }

    public void setMax(int max) {
        // A max of zero or less becomes 1, so onDraw never divides by zero.
        this.max = max > 0 ? max : 1;
        invalidate();
    }

    public void setProgress(int progress) {
        // Clamped against the current max, so setMax must come first. For example, progress 150
        // with max 100 is stored as 100.
        this.progress = Math.max(0, Math.min(progress, max));
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float stroke = ringPaint.getStrokeWidth();
        float size = Math.min(getWidth() - getPaddingLeft() - getPaddingRight(),
                getHeight() - getPaddingTop() - getPaddingBottom());
        float cx = getPaddingLeft() + (getWidth() - getPaddingLeft() - getPaddingRight()) / 2f;
        float cy = getPaddingTop() + (getHeight() - getPaddingTop() - getPaddingBottom()) / 2f;
        // Half the stroke is taken off so the ring's outer edge stays inside the square. For
        // example, an 80px area with a 6px stroke gives a radius of 37.
        float radius = size / 2f - stroke / 2f;
        if (radius <= 0) {
            return;
        }
        ringPaint.setColor(0x55FFFFFF);
        canvas.drawCircle(cx, cy, radius, ringPaint);
        ringPaint.setColor(Color.WHITE);
        arcBounds.set(cx - radius, cy - radius, cx + radius, cy + radius);
        // The arc starts at -90 degrees, the top, and sweeps 360 * progress / max degrees;
        // progress 30 of max 120 gives 90 degrees.
        canvas.drawArc(arcBounds, -90, 360f * progress / max, false, ringPaint);
        Paint.FontMetrics fm = textPaint.getFontMetrics();
        // The percent uses integer division, so it rounds down: 30 * 100 / 120 is 25. Offsetting
        // the baseline by half of ascent plus descent centres the glyphs vertically on cy.
        canvas.drawText(progress * 100 / max + "%", cx, cy - (fm.ascent + fm.descent) / 2f, textPaint);
    }
}
