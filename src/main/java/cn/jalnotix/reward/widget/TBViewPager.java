/*
 * Adds nothing to ViewPager; its two constructors pass straight through, so it can be created in
 * code or inflated from layout XML under its own class name.
 */
package cn.jalnotix.reward.widget;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;

/**
 * The tab pager placed under a HeaderScrollView header. Its height is set by the HeaderScrollView
 * (the space left under the sticky part), so each page's list scrolls inside it.
 */
public class TBViewPager extends ViewPager {

    public TBViewPager(Context context) {
        super(context);
    }

    public TBViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
