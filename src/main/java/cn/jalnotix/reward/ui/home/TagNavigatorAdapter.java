/*
 * Supplies the title strip's content: one coloured, clickable title per tag, plus a short rounded
 * line under the selected one. It keeps its own copy of the tags and a ViewPager reference that is
 * set and cleared from outside. Title clicks switch pages only while that reference is set.
 */
package cn.jalnotix.reward.ui.home;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.view.View;

import cn.jalnotix.base.utils.DensityUtils;
import cn.jalnotix.reward.R;
import cn.jalnotix.reward.data.navtag.NavigatorTag;
import cn.jalnotix.reward.widget.indicator.ColorTransitionPagerTitleView;
import cn.jalnotix.reward.widget.indicator.CommonNavigatorAdapter;
import cn.jalnotix.reward.widget.indicator.LinePagerIndicator;
import cn.jalnotix.reward.widget.indicator.PagerIndicator;
import cn.jalnotix.reward.widget.indicator.PagerTitleView;

import java.util.LinkedList;
import java.util.List;

public class TagNavigatorAdapter extends CommonNavigatorAdapter {
    /**
     * The adapter's own list. setTags replaces its contents and never keeps the caller's list
     * object.
     */
    private List<NavigatorTag> tags = new LinkedList<>();
    private ViewPager viewPager;

    TagNavigatorAdapter() {
    }


    void setTags(List<NavigatorTag> tags) {
        if (this.tags == null) this.tags = new LinkedList<>();

        this.tags.clear();
        this.tags.addAll(tags);

        // Signals a data change after every replacement of the tags.
        notifyDataSetChanged();
    }

    void bindViewPager(ViewPager viewPager) {
        this.viewPager = viewPager;
    }

    void unbindViewPager() {
        this.viewPager = null;
    }


    @Override
    public int getCount() {
        return tags == null ? 0 : tags.size();
    }

    @Override
    public PagerTitleView getTitleView(Context context, final int index) {
        // index must be below getCount; otherwise get throws.
        final NavigatorTag tag = tags.get(index);

        ColorTransitionPagerTitleView colorTransitionPagerTitleView = new ColorTransitionPagerTitleView(context);
        colorTransitionPagerTitleView.setText(tag.name);
        colorTransitionPagerTitleView.setNormalColor(context.getResources().getColor(R.color.CT_2));
        colorTransitionPagerTitleView.setSelectedColor(context.getResources().getColor(R.color.CH_1));

        // Without a bound pager, every new title starts deselected. With one, only the title for
        // the pager's current page starts selected.
        if (viewPager != null && viewPager.getCurrentItem() == index) {
            colorTransitionPagerTitleView.onSelected(index, getCount());
        } else {
            colorTransitionPagerTitleView.onDeselected(index, getCount());
        }

        colorTransitionPagerTitleView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (viewPager != null) {
                    try {
                        // false jumps straight to the page without a scroll animation. Any
                        // exception is printed and the click is ignored.
                        viewPager.setCurrentItem(index, false);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        });

        return colorTransitionPagerTitleView;
    }


    @Override
    public PagerIndicator getIndicator(Context context) {
        LinePagerIndicator indicator = new LinePagerIndicator(context);
        indicator.setMode(LinePagerIndicator.MODE_EXACTLY);
        indicator.setColors(context.getResources().getColor(R.color.CH_1));

        // The same 2.6 dp value sets both the line height and its corner radius; the line is 7.6
        // dp wide.
        float radius = DensityUtils.dp2px(context.getResources(), 2.6f);

        indicator.setLineWidth(DensityUtils.dp2px(context.getResources(), 7.6f));
        indicator.setLineHeight(radius);
        indicator.setRoundRadius(radius);

        return indicator;
    }

    @Override
    public float getTitleWeight(int index) {
        // Every title gets the same weight of 1.
        return 1f;
    }
}
