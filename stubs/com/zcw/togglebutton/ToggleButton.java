package com.zcw.togglebutton;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * Stand-in for zcw's ToggleButton (library not served): an on/off switch view. A click flips it and
 * tells the OnToggleChanged listener; toggleOff() turns it off (and tells the listener too).
 */
public class ToggleButton extends View {

    public interface OnToggleChanged {
        void onToggle(boolean on);
    }

    private static final int ON_COLOR = 0xFF4EBB7F;
    private static final int OFF_COLOR = 0xFFDADBDA;

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF rect = new RectF();
    private boolean toggleOn;
    private OnToggleChanged listener;

    public ToggleButton(Context context) {
        this(context, null);
    }

    public ToggleButton(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ToggleButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                toggle();
            }
        });
    }

    public void setOnToggleChanged(OnToggleChanged listener) {
        this.listener = listener;
    }

    public void toggle() {
        if (toggleOn) {
            toggleOff();
        } else {
            toggleOn();
        }
    }

    public void toggleOn() {
        toggleOn = true;
        invalidate();
        if (listener != null) {
            listener.onToggle(true);
        }
    }

    public void toggleOff() {
        toggleOn = false;
        invalidate();
        if (listener != null) {
            listener.onToggle(false);
        }
    }

    /**
     * The current state is drawn at once in fixed colours, and the attributes are ignored. The
     * library's ToggleButton slides the knob with a spring animation and reads its colours from
     * attributes.
     */
    @Override
    protected void onDraw(Canvas canvas) {
        float w = getWidth();
        float h = getHeight();
        float r = h / 2f;
        paint.setColor(toggleOn ? ON_COLOR : OFF_COLOR);
        rect.set(0, 0, w, h);
        canvas.drawRoundRect(rect, r, r, paint);
        paint.setColor(0xFFFFFFFF);
        canvas.drawCircle(toggleOn ? w - r : r, r, r * 0.85f, paint);
    }
}
