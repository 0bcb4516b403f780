/*
 * A frame layout whose content can be dragged downward and dismissed. dispatchTouchEvent watches
 * single-pointer touches in portrait and classes each gesture as horizontal or downward-vertical
 * once it passes the touch slop. During a vertical drag it shifts the drawing by offsetY and
 * reports a fading alpha to the DragReleaseListener. onInterceptTouchEvent takes the events from
 * children once the drag is vertical. On lift, a fast downward fling or an alpha below 0.5 calls
 * onRelease; otherwise offsetY animates back to zero.
 */
package cn.jalnotix.reward.widget.fits;

import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.ViewConfiguration;

/**
 * 支持向下拖动释放的layout
 */
public class DragFitsFrameLayout extends FitsFrameLayout {
    /**
     * 向vertical滚动
     */
    private static final int SCROLL_VERTICAL = 1;
    /**
     * 向horizontal滚动
     */
    private static final int SCROLL_HORIZONTAL = 3;

    /**
     * Minimum fling speed in pixels per second, compared with the tracker's velocity computed over
     * 1000 ms.
     */
    private final int minFlingVelocity;

    /**
     * Recreated on each ACTION_DOWN; it is fed only the down event, the moves of a vertical drag
     * and the up event.
     */
    private VelocityTracker velocityTracker;
    private float touchSlop;
    public DragReleaseListener releaseListener;
    public float downX;
    public float downY;

    public float offsetX;
    public float offsetY;
    /**
     * -1 until classed, then SCROLL_VERTICAL or SCROLL_HORIZONTAL; a horizontal gesture stays
     * horizontal until the next down.
     */
    public int dragState;
    /**
     * Drag opacity from 0 to 1 passed to the listener; the release check compares it with 0.5.
     */
    public float alpha;

    public DragFitsFrameLayout(Context context) {
        this(context, null);
    }

    public DragFitsFrameLayout(Context context, AttributeSet attrs) {
        this(context, attrs, -1);
    }

    public DragFitsFrameLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        ViewConfiguration configuration = ViewConfiguration.get(getContext());
        touchSlop = configuration.getScaledTouchSlop();
        minFlingVelocity = configuration.getScaledMinimumFlingVelocity();
        setTag("NESTED_SCROLL_ENABLE");
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        // Children are drawn shifted down by offsetY; their layout positions and touch coordinates
        // are unchanged.
        canvas.translate(0, offsetY);
        super.dispatchDraw(canvas);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        // Disabled views, multi-touch events and landscape orientation pass straight through with
        // no drag handling or state change.
        if (!isEnabled() ||
                event.getPointerCount() > 1 ||
                getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            return super.dispatchTouchEvent(event);
        }
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // Each gesture is classed afresh.
                dragState = -1;
                downX = event.getX();
                downY = event.getY();
                // Both offsets come out zero because the down point was just stored, so alpha
                // computes to (255 - 0) / 255 = 1 and the clamps leave it there.
                offsetY = (event.getX() - downX);
                offsetX = (event.getY() - downY);

                alpha = (255 - offsetY) / 255;
                if (alpha < 0.3f) {
                    alpha = 0.3f;
                }
                if (alpha > 1.0f) {
                    alpha = 1f;
                }

                // A tracker left from an earlier gesture is recycled before a fresh one is
                // obtained.
                if (velocityTracker != null) {
                    velocityTracker.recycle();
                }
                velocityTracker = VelocityTracker.obtain();
                if (velocityTracker != null) {
                    velocityTracker.addMovement(event);
                }
                break;
            case MotionEvent.ACTION_MOVE:
                // Once a gesture is horizontal, later moves are ignored until the next down.
                if (dragState != SCROLL_HORIZONTAL) {
                    float x = event.getX();
                    float y = event.getY();
                    final float diffY = y - downY;
                    final float diffX = x - downX;
                    float absDiffX = Math.abs(x - downX);
                    float absDiffY = Math.abs(y - downY);
                    // Horizontal wins when sideways travel exceeds both the slop and the vertical
                    // travel; with a slop of 16, dx 30 and dy 20 lock the gesture horizontal.
                    if (absDiffX > touchSlop && absDiffX > absDiffY) {
                        dragState = SCROLL_HORIZONTAL;
                        break;
                    }
                    // Only downward travel can start a vertical drag, since diffY must be positive
                    // and above the slop; an upward swipe is never classed vertical.
                    if (diffY > touchSlop && diffY > diffX) {
                        dragState = SCROLL_VERTICAL;
                    }
                    if (dragState == SCROLL_VERTICAL) {
                        // Moves that fall back within the slop leave offsetY at its last value.
                        if (diffY > touchSlop) {
                            offsetX = (diffX);
                            offsetY = (diffY);

                            if (velocityTracker != null) {
                                velocityTracker.addMovement(event);
                            }

                            if (offsetY > 0) {
                                // Alpha falls twice as fast as the drag covers the height: at 1000
                                // px height, 200 px down gives 0.6 and 500 px or more gives 0.
                                alpha = 1f - (offsetY * 2) / getMeasuredHeight();
                                if (alpha > 1) {
                                    alpha = 1f;
                                }
                                if (alpha < 0) {
                                    alpha = 0f;
                                }
                                if (releaseListener != null) {
                                    releaseListener.onDragProgress(alpha);
                                }
                            }

                            invalidate();
                        }
                    }
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // A cancelled gesture never releases; it springs back like a short drag.
                boolean up = event.getAction() == MotionEvent.ACTION_UP;
                if (up && velocityTracker != null) {
                    velocityTracker.addMovement(event);
                    // Velocities are in pixels per second because the units argument is 1000 ms.
                    velocityTracker.computeCurrentVelocity(1000);
                    float xVelocity = velocityTracker.getXVelocity();
                    float yVelocity = velocityTracker.getYVelocity();
                    // A downward fling faster than the system minimum and steeper than it is
                    // sideways releases at once, and the spring-back below is skipped.
                    if (yVelocity > 0 && Math.abs(yVelocity) > minFlingVelocity
                            && Math.abs(yVelocity) > Math.abs(xVelocity)) {
                        if (releaseListener != null) {
                            releaseListener.onRelease();
                        }
                        break;
                    }
                }
                // A slow lift still releases once alpha is below 0.5, that is, after a drag of
                // more than a quarter of the height; at 1000 px that means more than 250 px.
                if (up && alpha < 0.5f) {
                    if (releaseListener != null) {
                        releaseListener.onRelease();
                    }

                    break;
                }
                // Otherwise the drag ends here: offsetY animates from its current value to 0 over
                // 300 ms, redrawing each frame, and the listener is told full opacity.
                dragState = -1;
                ValueAnimator offsetYAnimator = ValueAnimator.ofFloat(offsetY, 0);
                offsetYAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                    @Override
                    public void onAnimationUpdate(ValueAnimator animation) {
                        offsetY = (Float) animation.getAnimatedValue();
                        invalidate();
                    }
                });
                if (releaseListener != null) {
                    releaseListener.onDragProgress(1);
                }
                offsetYAnimator.setDuration(300);
                offsetYAnimator.start();
                break;

            default:
                break;
        }
        // Events continue to normal dispatch, so children still see them unless interception has
        // taken over.
        return super.dispatchTouchEvent(event);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        if (!isEnabled()) {
            return super.onInterceptTouchEvent(event);
        }
        // Intercepting only after a vertical drag is recognised lets children handle taps and
        // horizontal scrolls; once this returns true, children get a cancel and later events come
        // here.
        return dragState == SCROLL_VERTICAL;
    }

    @Override
    protected boolean overScrollBy(int deltaX, int deltaY, int scrollX, int scrollY,
                                   int scrollRangeX, int scrollRangeY,
                                   int maxOverScrollX, int maxOverScrollY,
                                   boolean isTouchEvent) {
        return super.overScrollBy(deltaX, deltaY, scrollX, scrollY, scrollRangeX, scrollRangeY,
                maxOverScrollX, maxOverScrollY, isTouchEvent);
    }

    public DragReleaseListener getOnDragReleaseListener() {
        return releaseListener;
    }

    public void setOnDragReleaseListener(DragReleaseListener onDragReleaseListener) {
        releaseListener = onDragReleaseListener;
    }

    /**
     * onDragProgress receives the same 0 to 1 alpha; onRelease fires at most once per up event.
     */
    public interface DragReleaseListener {
        void onRelease();

        void onDragProgress(float alpha);
    }
}
