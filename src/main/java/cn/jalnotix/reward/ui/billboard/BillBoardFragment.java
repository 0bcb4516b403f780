/*
 * Hosts the two-page billboard screen: a MagicIndicator tab strip above a ViewPager filled by
 * BillBoardPagerAdapter. createContentView binds the views, then builds the indicator and the
 * pager. The pager's page-change listener forwards every scroll event to the indicator and records
 * the selected page. The TitleAdapter is attached to the pager in onResume and detached in
 * onPause, so the two are linked only while the fragment is resumed.
 */
package cn.jalnotix.reward.ui.billboard;

import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import cn.jalnotix.base.util.DensityUtil;
import cn.jalnotix.reward.R;
import cn.jalnotix.reward.ui.base.LazyFragment;
import cn.jalnotix.reward.widget.indicator.CommonNavigator;
import cn.jalnotix.reward.widget.indicator.MagicIndicator;
import cn.jalnotix.reward.widget.indicator.TitleAdapter;

/**
 * 榜单
 */

public class BillBoardFragment extends LazyFragment {

    @BindView(R.id.frag_follow_indicator)
    MagicIndicator indicator;
    @BindView(R.id.frag_follow_viewpager)
    ViewPager viewPager;

    private Unbinder unbinder;

    private TitleAdapter indicatorAdapter;
    /**
     * Index of the last selected page, starting at 0. The fragment instance keeps it when its view
     * is rebuilt.
     */
    private int currentPage;

    @Override
    protected View createContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_follow, container, false);
        unbinder = ButterKnife.bind(this, view);
        // Both init methods use the indicator and viewPager fields, so they must run after
        // ButterKnife.bind has filled those fields.
        initIndicator();
        initViewPager();
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public void onResume() {
        super.onResume();
        // indicatorAdapter is null until initIndicator has run, so this guard covers a resume
        // before any content view exists.
        if (indicatorAdapter != null) {
            indicatorAdapter.bindViewPager(viewPager);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (indicatorAdapter != null) {
            // Pairs with bindViewPager in onResume, so the tab strip is not linked to the pager
            // while the fragment is paused.
            indicatorAdapter.unbindViewPager();
        }
    }

    @Override
    protected void loadData() {

    }

    private void initIndicator() {
        // Tab titles come from the pager adapter, so the number of tabs matches its two pages.
        indicatorAdapter = new TitleAdapter(BillBoardPagerAdapter.getTitles(), 14.0f);
        CommonNavigator commonNavigator = new CommonNavigator(getContext());
        commonNavigator.setAdjustMode(true);
        // Converts 9 dp to pixels for the gap between tabs, so the spacing looks the same across
        // screen densities.
        commonNavigator.setSpace(DensityUtil.dp2px(9f));
        commonNavigator.setIsNeedMargin(false);
        commonNavigator.setAdapter(indicatorAdapter);
        indicator.setNavigator(commonNavigator);
    }

    private void initViewPager() {
        BillBoardPagerAdapter adapter = new BillBoardPagerAdapter(getChildFragmentManager());
        viewPager.setAdapter(adapter);
        // A limit of 1 keeps one page on each side alive, so with only two pages both stay
        // created.
        viewPager.setOffscreenPageLimit(1);
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i1) {
                // The indicator field is set to null when the views are unbound, so each forward
                // checks it first.
                if (indicator != null) {
                    indicator.onPageScrolled(i, v, i1);
                }
            }

            @Override
            public void onPageSelected(int i) {
                if (indicator != null) {
                    indicator.onPageSelected(i);
                }
                // Stored so that setCurrentItem in a later initViewPager reopens the page the user
                // last chose.
                currentPage = i;
            }

            @Override
            public void onPageScrollStateChanged(int i) {
                if (indicator != null) {
                    indicator.onPageScrollStateChanged(i);
                }
            }
        });
        viewPager.setCurrentItem(currentPage);
    }

}
