/*
 * Turns a fixed array of strings into colour-changing text titles and a fixed-width line
 * indicator. bindViewPager must be called before the titles are built for the starting selection
 * to match the pager's current item. The click listeners read the pager field only when tapped, so
 * binding or unbinding later still changes what a tap does.
 */
package cn.jalnotix.reward.widget.indicator;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.TypedValue;
import android.view.View;

import cn.jalnotix.reward.R;

/**
 * Fixed text tabs for a ViewPager, with the same colours and underline as the home tab strip.
 * While a pager is bound, a tap on a title switches to its page.
 */
public class TitleAdapter extends CommonNavigatorAdapter {
    /**
     * Size in sp used by the one-argument constructor.
     */
    private static final float DEFAULT_TEXT_SIZE = 15f;

    private final String[] titles;
    private final float textSize;
    private ViewPager viewPager;

    public TitleAdapter(String[] titles) {
        this(titles, DEFAULT_TEXT_SIZE);
    }

    /**
     * @param textSize title size in sp
     */
    public TitleAdapter(String[] titles, float textSize) {
        this.titles = titles;
        this.textSize = textSize;
    }

    public void bindViewPager(ViewPager viewPager) {
        this.viewPager = viewPager;
    }

    public void unbindViewPager() {
        this.viewPager = null;
    }

    @Override
    public int getCount() {
        // A null array counts as no titles, so no title views are requested.
        return titles == null ? 0 : titles.length;
    }

    @Override
    public PagerTitleView getTitleView(Context context, final int index) {
        ColorTransitionPagerTitleView titleView = new ColorTransitionPagerTitleView(context);
        titleView.setText(titles[index]);
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSize);
        titleView.setNormalColor(context.getResources().getColor(R.color.CT_2));
        titleView.setSelectedColor(context.getResources().getColor(R.color.CH_1));
        // Only the title at the bound pager's current page starts selected; with no pager bound,
        // every title starts deselected.
        if (viewPager != null && viewPager.getCurrentItem() == index) {
            titleView.onSelected(index, getCount());
        } else {
            titleView.onDeselected(index, getCount());
        }
        titleView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The field is read at tap time, so after unbindViewPager a tap does nothing.
                if (viewPager != null) {
                    viewPager.setCurrentItem(index);
                }
            }
        });
        return titleView;
    }

    @Override
    public PagerIndicator getIndicator(Context context) {
        float density = context.getResources().getDisplayMetrics().density;
        LinePagerIndicator indicator = new LinePagerIndicator(context);
        indicator.setMode(LinePagerIndicator.MODE_EXACTLY);
        indicator.setColors(context.getResources().getColor(R.color.CH_1));
        // In exact mode the line is centred under each title at 16dp; with a density of 3 it is 48
        // pixels wide and 7.8 pixels tall, with corners of the same 7.8-pixel radius.
        indicator.setLineWidth(16 * density);
        indicator.setLineHeight(2.6f * density);
        indicator.setRoundRadius(2.6f * density);
        return indicator;
    }
}
