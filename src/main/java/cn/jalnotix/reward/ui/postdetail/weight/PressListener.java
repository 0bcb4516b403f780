/*
 * Adapter that turns the TouchListenerLayout callbacks into a single onPress hook: every
 * touch-down is forwarded to onPress, and all other callbacks are empty, so a subclass overrides
 * only onPress.
 */
package cn.jalnotix.reward.ui.postdetail.weight;

/**
 * TouchListenerLayout listener for screens that only care that the content was pressed (e.g. to
 * close the comment input): every touch-down calls onPress; swipes and other moves are ignored.
 */
public class PressListener implements TouchListenerLayout.PressListener {

    /**
     * The content was touched. Subclasses act here.
     */
    public void onPress() {
    }

    @Override
    public void onTouchDown() {
        onPress();
    }

    @Override
    public void onSwipeRight() {
    }

    @Override
    public void onSwipeLeft() {
    }

    @Override
    public void onTouchMove() {
    }

    @Override
    public void onTouchUp() {
    }
}
