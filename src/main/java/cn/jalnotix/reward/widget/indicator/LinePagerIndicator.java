/*
 * Draws one rounded bar on the bottom edge, with its ends interpolated between the bounds of two
 * titles. onPositionDataProvide supplies the title rectangles and onPageScrolled supplies the page
 * and the fraction scrolled; onDraw combines them whenever either changes. The setters only
 * restyle and redraw. Selection and scroll-state events are ignored because the scroll position
 * alone places the bar.
 */
package cn.jalnotix.reward.widget.indicator;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * A rounded line at the bottom of the tab strip that slides from title to title with the pager.
 */
public class LinePagerIndicator extends View implements PagerIndicator {
    /** The line spans its title. */
    public static final int MODE_MATCH_EDGE = 0;
    /** The line has the fixed width set by setLineWidth, centred under its title. */
    public static final int MODE_EXACTLY = 2;

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF lineRect = new RectF();
    /**
     * Never null, because onPositionDataProvide replaces null with an empty list; onDraw treats an
     * empty list as nothing to draw.
     */
    private List<Rect> titleBounds = new ArrayList<>();
    private int mode = MODE_MATCH_EDGE;
    private float lineWidth;
    private float lineHeight;
    private float roundRadius;
    private int position;
    private float positionOffset;

    public LinePagerIndicator(Context context) {
        super(context);
        // Defaults are set in pixels from the density: 3dp tall and 10dp wide, so a density of 2
        // gives 6 by 20 pixels.
        lineHeight = 3 * context.getResources().getDisplayMetrics().density;
        lineWidth = 10 * context.getResources().getDisplayMetrics().density;
    }

    public void setMode(int mode) {
        this.mode = mode;
        invalidate();
    }

    /**
     * The first colour is used.
     */
    public void setColors(int... colors) {
        // A null or empty argument keeps the current colour and skips the redraw.
        if (colors != null && colors.length > 0) {
            paint.setColor(colors[0]);
            invalidate();
        }
    }

    public void setLineWidth(float lineWidth) {
        this.lineWidth = lineWidth;
        invalidate();
    }

    public void setLineHeight(float lineHeight) {
        this.lineHeight = lineHeight;
        invalidate();
    }

    public void setRoundRadius(float roundRadius) {
        this.roundRadius = roundRadius;
        invalidate();
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        this.position = position;
        this.positionOffset = positionOffset;
        invalidate();
    }

    @Override
    public void onPageSelected(int position) {
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }

    @Override
    public void onPositionDataProvide(List<Rect> titleBounds) {
        this.titleBounds = titleBounds == null ? new ArrayList<Rect>() : titleBounds;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (titleBounds.isEmpty()) {
            return;
        }
        // Clamps the page into the list, so a negative position or one past the titles draws under
        // an end title instead of throwing. On the last title, next equals current, so the bar
        // stays put while scrolling past it.
        int current = Math.max(0, Math.min(position, titleBounds.size() - 1));
        int next = Math.min(current + 1, titleBounds.size() - 1);
        Rect from = titleBounds.get(current);
        Rect to = titleBounds.get(next);
        float fromLeft, fromRight, toLeft, toRight;
        // In exact mode each end is the title's centre plus or minus half of lineWidth; a centre
        // of 100 with a width of 20 gives 90 to 110.
        if (mode == MODE_EXACTLY) {
            fromLeft = from.exactCenterX() - lineWidth / 2;
            fromRight = from.exactCenterX() + lineWidth / 2;
            toLeft = to.exactCenterX() - lineWidth / 2;
            toRight = to.exactCenterX() + lineWidth / 2;
        } else {
            fromLeft = from.left;
            fromRight = from.right;
            toLeft = to.left;
            toRight = to.right;
        }
        // Linear interpolation by the scroll fraction: going from a left of 0 to a left of 200 at
        // offset 0.25 puts the left edge at 50.
        float left = fromLeft + (toLeft - fromLeft) * positionOffset;
        float right = fromRight + (toRight - fromRight) * positionOffset;
        // The bar's bottom is the view's bottom, and its top is lineHeight above it.
        lineRect.set(left, getHeight() - lineHeight, right, getHeight());
        canvas.drawRoundRect(lineRect, roundRadius, roundRadius, paint);
    }
}
