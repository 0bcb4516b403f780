/*
 * Shows a strip of tag titles above a ViewPager with one page per navigation tag. The tags come
 * from the NavigationManager cache when it has any; otherwise they are fetched through UserApi.
 * onViewCreated sets things up in a fixed order: it creates the tag list, starts filling it,
 * builds the navigator and both adapters, then attaches the pager adapter and picks the start
 * page. The fragment listens to page changes and forwards each one to the MagicIndicator, so the
 * title strip follows swipes. tags is shared by reference with TagPagerAdapter, but
 * TagNavigatorAdapter keeps its own copy, so showTags must refresh both.
 */
package cn.jalnotix.reward.ui.home;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import cn.jalnotix.base.util.DensityUtil;
import cn.jalnotix.reward.R;
import cn.jalnotix.reward.api.user.UserApi;
import cn.jalnotix.reward.data.navtag.NaivigationListBean;
import cn.jalnotix.reward.data.navtag.NavigationManager;
import cn.jalnotix.reward.data.navtag.NavigatorTag;
import cn.jalnotix.reward.widget.dialog.ProgressHud;
import cn.jalnotix.reward.widget.indicator.CommonNavigator;
import cn.jalnotix.reward.widget.indicator.MagicIndicator;

import java.util.ArrayList;
import java.util.List;

import rx.Subscriber;

public class HomeFragment extends Fragment implements ViewPager.OnPageChangeListener {
    @BindView(R.id.home_viewpager)
    ViewPager viewPager;
    @BindView(R.id.indicator)
    MagicIndicator indicator;

    private Unbinder unbinder;

    /**
     * Current tags. showTags clears and refills this list in place, so the reference held by
     * TagPagerAdapter stays the same list object.
     */
    private List<NavigatorTag> tags;

    private TagNavigatorAdapter navigatorAdapter;
    private TagPagerAdapter pagerAdapter;

    private CommonNavigator navigator;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_home, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Binds viewPager and indicator; every later step in this method reads them.
        unbinder = ButterKnife.bind(this, view);

        // initTags must run first. On the cache path, loadTags fills the list before any adapter
        // exists, and initIndicator then hands that list to both adapters.
        initTags();
        loadTags();
        initIndicator();
        setupViewPager();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Title clicks can switch pages only while the adapter holds the pager, so the link exists
        // only between onResume and onPause.
        if (navigatorAdapter != null) navigatorAdapter.bindViewPager(viewPager);
    }

    @Override
    public void onPause() {
        super.onPause();
        if (navigatorAdapter != null) navigatorAdapter.unbindViewPager();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    private void initTags() {
        tags = new ArrayList<>();
    }


    /**
     * With cached tags, showTags runs at once, before initIndicator, so only the list gets filled.
     * Otherwise the list is fetched on an io thread and delivered on the main thread, with a
     * progress HUD shown until a result or an error arrives.
     */
    private void loadTags() {
        if (NavigationManager.getInstance().tags != null
                && NavigationManager.getInstance().tags.size() > 0) {
            showTags(NavigationManager.getInstance().tags);
        } else {
            UserApi userApi = new UserApi();
            ProgressHud.show(getActivity());
            userApi
                    .getNavigationList()
                    .subscribeOn(rx.schedulers.Schedulers.io())
                    .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                    .subscribe(new Subscriber() {
                        @Override
                        public void onCompleted() {
                        }

                        @Override
                        public void onError(Throwable e) {
                            // On failure the HUD is closed and the tag list stays as it was, which
                            // is empty on a first load.
                            ProgressHud.dismiss(getActivity());
                        }

                        @Override
                        public void onNext(Object o) {
                            // The Subscriber is raw, so each emitted item is cast to
                            // NaivigationListBean here.
                            onNavigationLoaded((NaivigationListBean) o);
                        }

                        public void onNavigationLoaded(NaivigationListBean navigationList) {
                            showTags(navigationList.navigation);
                            ProgressHud.dismiss(getActivity());
                        }
                    });
        }
    }

    private void showTags(List<NavigatorTag> newTags) {
        tags.clear();
        tags.addAll(newTags);

        if (navigatorAdapter != null) {
            navigatorAdapter.setTags(tags);
            navigatorAdapter.notifyDataSetChanged();
        }

        // TagPagerAdapter builds its fragments only in its constructor, so new tags need a new
        // adapter rather than a data change. This branch runs only after initIndicator has created
        // the first adapter.
        if (pagerAdapter != null) {
            pagerAdapter = new TagPagerAdapter(getChildFragmentManager(), this.tags);
            viewPager.setAdapter(pagerAdapter);
            // Page 1 is the second tag. With a single tag, the pager is left where setAdapter put
            // it.
            if (tags.size() > 1) {
                viewPager.setCurrentItem(1);
            }
            pagerAdapter.notifyDataSetChanged();
        }

        // Also selects index 1 on the navigator directly, so the title strip matches the pager.
        if (navigator != null && tags.size() > 1) {
            navigator.onPageSelected(1);
            viewPager.setCurrentItem(1);
        }
    }

    private void setupViewPager() {
        viewPager.setAdapter(pagerAdapter);
        // Keeps two pages on each side of the current one alive.
        viewPager.setOffscreenPageLimit(2);
        viewPager.addOnPageChangeListener(this);
        // The count is non-zero here only when the tags came from the cache. On the async path it
        // is 0, and showTags selects the page later.
        if (viewPager.getAdapter().getCount() > 0) {
            viewPager.setCurrentItem(1);
        }
    }


    private void initIndicator() {
        navigator = new CommonNavigator(getActivity());
        navigator.setAdjustMode(false);
        // The gap between titles is 9 dp converted to pixels.
        navigator.setSpace(DensityUtil.dp2px(9.0F));
        navigator.setIsNeedMargin(false);

        navigatorAdapter = new TagNavigatorAdapter();
        navigatorAdapter.setTags(tags);
        // Once pagerAdapter is non-null, later calls to showTags replace it with a fresh adapter
        // built from the new tags.
        pagerAdapter = new TagPagerAdapter(getChildFragmentManager(), tags);
        navigator.setAdapter(navigatorAdapter);
        indicator.setNavigator(navigator);
    }

    /**
     * Each pager callback is passed on to the indicator so the title strip tracks scroll position,
     * scroll state and selection.
     */
    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        if (indicator != null) indicator.onPageScrolled(position, positionOffset, positionOffsetPixels);
    }

    @Override
    public void onPageScrollStateChanged(int state) {
        if (indicator != null) indicator.onPageScrollStateChanged(state);
    }

    @Override
    public void onPageSelected(int position) {
        if (indicator != null) indicator.onPageSelected(position);
    }

}
