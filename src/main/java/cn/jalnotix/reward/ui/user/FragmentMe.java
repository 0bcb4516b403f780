/*
 * Profile tab fragment. onCreate caches the stored member info and follow count, onCreateView
 * binds the views and registers for EventBus, and onViewCreated wires the toolbar, pager, tab
 * indicator and pull-to-refresh before drawing the header. Each onResume ties the tab titles to
 * the pager, fetches fresh account data and resets the toolbar title, and onPause unties the
 * titles again. Account-change callbacks, login events and successful fetches all rebind the
 * header and push the member id into every page. A pull-to-refresh ends only when the visible page
 * reports that its load has finished.
 */
package cn.jalnotix.reward.ui.user;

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
import cn.jalnotix.base.util.ToastUtil;
import cn.jalnotix.reward.R;
import cn.jalnotix.reward.account.AccountConfig;
import cn.jalnotix.reward.account.AccountManager;
import cn.jalnotix.reward.common.manager.AppProvider;
import cn.jalnotix.reward.data.member.MemberInfoBean;
import cn.jalnotix.reward.ui.login.AccountInfoActivity;
import cn.jalnotix.reward.ui.login.LoginActivity;
import cn.jalnotix.reward.ui.login.LoginEvent;
import cn.jalnotix.reward.ui.postdetail.weight.CommonToolbar;
import cn.jalnotix.reward.ui.setting.SettingActivity;
import cn.jalnotix.reward.ui.user.member.MemberHeaderView;
import cn.jalnotix.reward.widget.TBViewPager;
import cn.jalnotix.reward.widget.headscroll.HeaderScrollHelper;
import cn.jalnotix.reward.widget.headscroll.HeaderScrollView;
import cn.jalnotix.reward.widget.headscroll.ScrollableFragment;
import cn.jalnotix.reward.widget.indicator.CommonNavigator;
import cn.jalnotix.reward.widget.indicator.MagicIndicator;
import cn.jalnotix.reward.widget.indicator.TitleAdapter;

import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Profile tab. It shows a member header and a pager of the member's posts and comments inside a
 * pull-to-refresh. Guests get a guest header and a hidden pager.
 */
public class FragmentMe extends Fragment implements AccountManager.AccountChangeListener, HeaderScrollHelper.ScrollContainer {
	/**
	 * Titles in pager order; they must match the three pages that PostPagerAdapter builds.
	 */
	private static final String[] TAB_TITLES = {"我发布的", "我参与的", "我的评论"};
	@BindView(R.id.mine_header_view) MemberHeaderView memberHeaderView;
	@BindView(R.id.mine_scroll_view) HeaderScrollView scrollView;
	@BindView(R.id.mine_indicator) MagicIndicator indicator;
	@BindView(R.id.mine_viewpager) TBViewPager viewPager;
	@BindView(R.id.mine_toolbar) CommonToolbar toolbar;
	@BindView(R.id.mine_refresh_layout) SmartRefreshLayout refreshLayout;
	private Unbinder unbinder;
	private MemberInfoBean memberInfo;
	/**
	 * Cached follow count, read only in onCreate and refreshMemberInfo. onChanged and
	 * updateToolbarTitle rebind the header with this cached value.
	 */
	private long attentionCount;
	private View rootView;
	private PostPagerAdapter pagerAdapter;
	private TitleAdapter titleAdapter;

	@Override
	public void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Stays null when no member is stored; initToolbar and the scroll listener check for that.
		memberInfo = AccountManager.getInstance().getMemberInfo();
		if (memberInfo != null)
			attentionCount = memberInfo.attentionCount;
	}

	@Nullable
	@Override
	public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.fragment_mine, container, false);
		unbinder = ButterKnife.bind(this, rootView);
		// Unregistered in onDestroyView, so LoginEvent reaches this fragment only while its view
		// exists.
		EventBus.getDefault().register(this);
		return rootView;
	}

	@Override
	public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		initViews();
		updateHeader();
	}

	@Override
	public void onResume() {
		super.onResume();
		// The title adapter is tied to the pager only between onResume and onPause.
		if (titleAdapter != null) {
			titleAdapter.bindViewPager(viewPager);
		}
		loadMemberData();

		updateToolbarTitle();
	}

	@Override
	public void onPause() {
		super.onPause();
		if (titleAdapter != null) {
			titleAdapter.unbindViewPager();
		}
	}

	@Override
	public void onDestroyView() {
		if (EventBus.getDefault().isRegistered(this)) {
			EventBus.getDefault().unregister(this);
		}
		super.onDestroyView();
	}

	/**
	 * Setup order: toolbar together with the avatar and scroll listeners, then pager, tab
	 * indicator and pull-to-refresh.
	 */
	protected void initViews() {
		initToolbar();
		initViewPager();
		initIndicator();
		initRefresh();
	}

	protected void updateHeader() {
		// Guests get the guest header. Members are bound with the cached info and count.
		if (AppProvider.getAccountManager().isGuest()) {
			memberHeaderView.showGuest();
		} else {
			memberHeaderView.bind(memberInfo, attentionCount);

			if (pagerAdapter != null) {
				// Clears any callback left from a pull-to-refresh. The adapter always holds
				// exactly three pages.
				pagerAdapter.getPage(0).setLoadCallback(null);
				pagerAdapter.getPage(1).setLoadCallback(null);
				pagerAdapter.getPage(2).setLoadCallback(null);
			}
		}
	}

	@Override
	public void onChanged(boolean refresh) {
		// Members are re-read from the account manager, and their id is pushed to every page.
		// Guests get the guest header, and every page is refreshed. The null checks let this run
		// whether or not the views and adapter exist yet.
		if (!AppProvider.getAccountManager().isGuest()) {
			memberInfo = AppProvider.getAccountManager().getMemberInfo();
			if (memberHeaderView != null) {
				memberHeaderView.bind(memberInfo, attentionCount);
			}
			if (pagerAdapter != null) {
				pagerAdapter.setMemberId(memberInfo.member_id);
			}
		} else {
			if (memberHeaderView != null) {
				memberHeaderView.showGuest();
			}
			if (pagerAdapter != null) {
				pagerAdapter.refreshAll();
			}
		}
	}

	@Override public View getScrollableView() {
		// Needs the adapter from initViewPager. It returns the scrollable view of the page now
		// shown, for the header scroll container.
		return pagerAdapter.getPage(viewPager.getCurrentItem()).getScrollableView();
	}

	private void initToolbar() {
		// The title is the nickname, or null while no member is cached.
		toolbar.setupToolbar(memberInfo == null ? null : memberInfo.nickName, 0xff242529, 0, null, 0, 0, R.mipmap.icon_nav_setting);

		toolbar.setToolbarClickListener(new CommonToolbar.ToolbarClickListener() {
			@Override
			public void onToolbarClick(int code) {
				// Any toolbar click from a user who is not logged in opens login. For a logged-in
				// user, only code 2 does anything, and it opens settings.
				if (!AccountManager.getInstance().isLoggedIn()) {
					LoginActivity.start(getContext());
				} else {
					switch (code) {
						case 2:
							// 跳转到设置页
							SettingActivity.start(getContext(), -1);
							break;
					}
				}
			}
		});

		memberHeaderView.setAvatarClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				if (AppProvider.getAccountManager().isGuest()) {
					LoginActivity.start(getContext());
				} else {
					AccountInfoActivity.start(getContext());
				}
			}
		});

		scrollView.setCurrentScrollableContainer(this);
		scrollView.setOnScrollListener(new HeaderScrollView.OnScrollListener() {
			@Override
			public void onScroll(int currentY, int maxY) {
				// Pull-to-refresh and nested scrolling are on only while the scroll view is at its
				// top, so dragging down in the middle of the content scrolls it instead of
				// refreshing. The toolbar title appears once the header has collapsed.
				refreshLayout.setEnableNestedScroll(scrollView.isAtTop());
				refreshLayout.setEnableRefresh(scrollView.isAtTop());
				toolbar.setTitleVisible(memberInfo == null ? null : memberInfo.nickName, scrollView.isHeaderCollapsed(), 0);
			}
		});
	}

	private void initViewPager() {
		// Created only when missing, so a recreated view gets the same adapter and pages back.
		if (pagerAdapter == null) {
			// Created once and kept across view recreation, so the pages survive. The account's
			// member id is passed as the initial member id.
			pagerAdapter = new PostPagerAdapter(getChildFragmentManager(), AppProvider.getAccountManager().getMemberId());
		}
		viewPager.setAdapter(pagerAdapter);
		// A limit of 3 is above the three pages, so all pages stay attached.
		viewPager.setOffscreenPageLimit(3);
		// Forwards every pager event to the tab indicator, with a null check in case the binding
		// has cleared the indicator.
		viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
				if (indicator != null) {
					indicator.onPageScrolled(position, positionOffset, positionOffsetPixels);
				}
			}

			@Override
			public void onPageSelected(int position) {
				if (indicator != null) {
					indicator.onPageSelected(position);
				}
			}

			@Override
			public void onPageScrollStateChanged(int state) {
				if (indicator != null) {
					indicator.onPageScrollStateChanged(state);
				}
			}
		});
	}

	private void initIndicator() {
		CommonNavigator navigator = new CommonNavigator(getActivity());
		navigator.setAdjustMode(true);
		navigator.setSpace(DensityUtil.dpToPx(9.0F));
		navigator.setIsNeedMargin(false);
		titleAdapter = new TitleAdapter(TAB_TITLES);
		navigator.setAdapter(titleAdapter);

		indicator.setNavigator(navigator);
	}

	private void initRefresh() {
		refreshLayout.setOnRefreshListener(new OnRefreshListener() {
			@Override
			public void onRefresh(@NonNull RefreshLayout layout) {
				// Reloads member data, and attaches a callback to the visible page that ends the
				// spinner 480 ms after that page reports its load finished. updateHeader later
				// clears these callbacks.
				loadMemberData();

				int index = viewPager.getCurrentItem();
				ScrollableFragment fragment = pagerAdapter.getPage(index);
				if (fragment != null) {
					fragment.setLoadCallback(new ScrollableFragment.LoadCallback() {
						@Override
						public void onLoadFinished() {
							layout.finishRefresh(480);
						}
					});
				}
			}
		});
		// Only pull-down refresh is kept; load-more, auto load-more and overscroll bounce are
		// turned off.
		refreshLayout.setEnableOverScrollBounce(false);
		refreshLayout.setEnableLoadMore(false);
		refreshLayout.setEnableAutoLoadMore(false);
		refreshLayout.setEnableRefresh(true);
	}

	private void loadMemberData() {
		// Called from onResume and from each pull-to-refresh, and it adds this fragment as an
		// account listener each time.
		AccountManager.getInstance().addListener(this);
		// Guests see the guest header and a hidden pager. Members see the pager, and a fetch runs
		// whose success goes through refreshMemberInfo and whose failure only shows a toast.
		if (AppProvider.getAccountManager().isGuest()) {
			memberHeaderView.showGuest();
			viewPager.setVisibility(View.GONE);
		} else {
			viewPager.setVisibility(View.VISIBLE);
			AccountManager.getInstance().fetchAccountInfo(new AccountManager.AccountInfoCallback() {
				@Override public void onSuccess(AccountConfig accountConfig) {
					refreshMemberInfo();
				}

				@Override public void onError(Throwable e) {
					ToastUtil.showError(e);
				}

			});
		}
	}

	private void refreshMemberInfo() {
		// Expects the account manager to hold member info. It runs after a successful fetch or a
		// login event, and it both rebinds the header and moves every page to that member id.
		memberInfo = AccountManager.getInstance().getMemberInfo();
		attentionCount = AppProvider.getAccountManager().getMemberInfo().attentionCount;

		if (memberHeaderView != null) {
			memberHeaderView.bind(memberInfo, attentionCount);
		}

		if (pagerAdapter != null) {
			pagerAdapter.setMemberId(memberInfo.member_id);
		}
	}

	/**
	 * 更新title和header
	 */
	private void updateToolbarTitle() {
		// Re-reads the member for the title, shown in its expanded form, but binds the header with
		// the cached count.
		if (!AppProvider.getAccountManager().isGuest()) {
			memberInfo = AppProvider.getAccountManager().getMemberInfo();
			toolbar.setTitleVisible(memberInfo.nickName, false, 0);

			if (memberHeaderView != null) {
				memberHeaderView.bind(memberInfo, attentionCount);
			}
		}
	}

	@Subscribe(threadMode = ThreadMode.MAIN)
	public void refreshMeEvent(LoginEvent event) {
		refreshMemberInfo();
	}
}
