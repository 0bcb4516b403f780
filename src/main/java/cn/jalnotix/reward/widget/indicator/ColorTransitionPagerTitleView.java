/*
 * A pager title that answers the PagerTitleView callbacks by setting its text colour. Select and
 * deselect set fixed colours, and scroll progress blends between them with ArgbEvaluator. Both
 * colours should be set before the first callback.
 */
package cn.jalnotix.reward.widget.indicator;

import android.animation.ArgbEvaluator;
import android.content.Context;
import android.support.v7.widget.AppCompatTextView;
import android.util.TypedValue;
import android.view.Gravity;

/**
 * Text title whose colour blends from the normal to the selected colour as its page scrolls in,
 * and back as it scrolls out.
 */
public class ColorTransitionPagerTitleView extends AppCompatTextView implements PagerTitleView {
    private final ArgbEvaluator evaluator = new ArgbEvaluator();
    /**
     * The default value 0 is fully transparent until a setter runs.
     */
    private int normalColor;
    private int selectedColor;

    public ColorTransitionPagerTitleView(Context context) {
        super(context);
        setGravity(Gravity.CENTER);
        setSingleLine(true);
        setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
        // 10 dp of side padding, converted to pixels by truncation.
        int padding = (int) (10 * context.getResources().getDisplayMetrics().density);
        setPadding(padding, 0, padding, 0);
    }

    public void setNormalColor(int normalColor) {
        this.normalColor = normalColor;
    }

    public void setSelectedColor(int selectedColor) {
        this.selectedColor = selectedColor;
    }

    @Override
    public void onSelected(int index, int totalCount) {
        setTextColor(selectedColor);
    }

    @Override
    public void onDeselected(int index, int totalCount) {
        setTextColor(normalColor);
    }

    @Override
    public void onEnter(int index, int totalCount, float enterPercent) {
        // enterPercent 0 gives normalColor and 1 gives selectedColor. At 0.5 each ARGB channel is
        // halfway between the two.
        setTextColor((Integer) evaluator.evaluate(enterPercent, normalColor, selectedColor));
    }

    @Override
    public void onLeave(int index, int totalCount, float leavePercent) {
        // Runs the same blend in reverse: leavePercent 1 reaches normalColor.
        setTextColor((Integer) evaluator.evaluate(leavePercent, selectedColor, normalColor));
    }
}
