/*
 * Wallet screen with two record tabs in a pager and a summary area above them showing either the
 * balance or the coin total. onCreate binds the views, then sets up the toolbar, indicator, pager
 * and scroll container in that order, and only then selects a tab from the "from" intent extra. A
 * pager listener keeps the indicator and summary in step with the current page. Summary values are
 * read from AccountManager's member info each time a page is selected. Implementing
 * ScrollContainer lets HeaderScrollView ask for the current page's scrollable view.
 */
package cn.jalnotix.reward.ui.user.money;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import cn.jalnotix.base.util.DensityUtil;
import cn.jalnotix.reward.R;
import cn.jalnotix.reward.account.AccountManager;
import cn.jalnotix.reward.api.ApiConfig;
import cn.jalnotix.reward.pay.ui.WithDrawActivity;
import cn.jalnotix.reward.ui.base.BaseActivity;
import cn.jalnotix.reward.ui.postdetail.weight.CommonToolbar;
import cn.jalnotix.reward.ui.webview.WebActivity;
import cn.jalnotix.reward.widget.TBViewPager;
import cn.jalnotix.reward.widget.headscroll.HeaderScrollView;
import cn.jalnotix.reward.widget.headscroll.HeaderScrollHelper.ScrollContainer;
import cn.jalnotix.reward.widget.indicator.CommonNavigator;
import cn.jalnotix.reward.widget.indicator.MagicIndicator;
import cn.jalnotix.reward.widget.indicator.TitleAdapter;
import cn.melsania.jsbridge.WebRequest;

public class UserCoinActivity extends BaseActivity implements ScrollContainer {

    /**
     * Tab titles for the indicator; their count sets how many tabs it draws, and updateSummary
     * treats position 0 as the balance page.
     */
    private static final String[] TITLES = {"赏金记录", "LZC记录"};
    @BindView(R.id.user_coin_toolbar)
    CommonToolbar toolbar;

    @BindView(R.id.coin_indicator)
    MagicIndicator indicator;
    @BindView(R.id.coin_scroll)
    HeaderScrollView scrollView;
    @BindView(R.id.coin_viewpager)
    TBViewPager viewPager;

    @BindView(R.id.user_coin_total_desc)
    TextView desc;
    @BindView(R.id.user_coin_total_value)
    TextView value;
    @BindView(R.id.user_coin_tixian)
    TextView tixian;
    @BindView(R.id.coin_rules)
    TextView coinRules;

    private TitleAdapter indicatorAdapter;
    private UserMoneyPagerAdapter pagerAdapter;
    private Unbinder unbinder;
    /**
     * Kept from the launching intent; MemberHeaderView sends "from_money" or "from_coin".
     */
    private String fromSource;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_coin);
        // Must run before the init methods, which all use the bound fields.
        unbinder = ButterKnife.bind(this);

        initToolbar();
        initIndicator();
        initPager();
        initScroll();
        // Runs last because it needs the pager, indicator and summary views already wired.
        selectTabFromIntent();

    }

    /**
     * "from_money" selects page 0 and "from_coin" page 1, compared ignoring case; any other value
     * leaves the pager where it is and the summary unset.
     */
    private void selectTabFromIntent() {
        fromSource = getIntent().getStringExtra("from");
        if (fromSource.equalsIgnoreCase("from_money")) {
            // setCurrentItem does not report a page that is already current, so the indicator and
            // summary are updated directly instead of relying on the pager listener.
            viewPager.setCurrentItem(0);
            indicator.onPageSelected(0);
            updateSummary(0);
        } else if (fromSource.equalsIgnoreCase("from_coin")) {
            viewPager.setCurrentItem(1);
            indicator.onPageSelected(1);
            updateSummary(1);
        }
    }

    private void initScroll() {
        // The header scroll view asks this activity for the current page's scrollable view; the
        // scroll listener itself does nothing.
        scrollView.setCurrentScrollableContainer(this);
        scrollView.setOnScrollListener(new HeaderScrollView.OnScrollListener() {

            @Override
            public void onScroll(int l, int t) {
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();

        // The adapter is bound on resume and unbound on pause, so the link exists only while the
        // activity is in the foreground.
        if (indicatorAdapter != null) {
            indicatorAdapter.bindViewPager(viewPager);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();

        if (indicatorAdapter != null) {
            indicatorAdapter.unbindViewPager();
        }
    }

    private void initIndicator() {
        CommonNavigator commonNavigator = new CommonNavigator(this);
        // Adjust mode and 9 dp spacing between titles, with no extra margin.
        commonNavigator.setAdjustMode(true);
        commonNavigator.setSpace(DensityUtil.dpToPx(9.0F));
        commonNavigator.setIsNeedMargin(false);

        indicatorAdapter = new TitleAdapter(TITLES);
        commonNavigator.setAdapter(indicatorAdapter);

        indicator.setNavigator(commonNavigator);
    }

    private void initPager() {
        pagerAdapter = new UserMoneyPagerAdapter(getSupportFragmentManager());
        viewPager.setAdapter(pagerAdapter);
        // A limit of 2 covers both pages, so neither fragment is destroyed when switching tabs.
        viewPager.setOffscreenPageLimit(2);
        // Forwards each pager event to the indicator and refreshes the summary on every page
        // selection.
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i1) {
                if (indicator != null) {
                    indicator.onPageScrolled(i, v, i1);
                }
            }

            @Override
            public void onPageSelected(int i) {
                if (indicator != null) {
                    indicator.onPageSelected(i);
                }

                updateSummary(i);
            }

            @Override
            public void onPageScrollStateChanged(int i) {
                if (indicator != null) {
                    indicator.onPageScrollStateChanged(i);
                }
            }
        });
    }

    /**
     * Position 0 shows the balance with the withdraw button; every other position shows the coin
     * total and makes withdraw INVISIBLE, so it still keeps its space in the layout.
     */
    private void updateSummary(int pos) {
        if (pos == 0) {
            desc.setText("账户余额");
            value.setText(AccountManager.getInstance().getMemberInfo().balance + "");
            tixian.setVisibility(View.VISIBLE);
        } else {
            tixian.setVisibility(View.INVISIBLE);
            desc.setText("代币总额");
            value.setText(AccountManager.getInstance().getMemberInfo().coin + "");
        }
    }

    /**
     * Placeholders in the URL are filled by ApiConfig.replacePlaceholder before the page opens in
     * WebActivity.
     */
    @OnClick(R.id.coin_rules)
    public void openRules() {
        WebRequest.create(null, ApiConfig.replacePlaceholder("http://$$/doc/coin_rules.html"));
        WebActivity.start(this, WebRequest.create("免责申明", ApiConfig.replacePlaceholder("http://$$/doc/coin_rules.html")));
    }

    @OnClick(R.id.user_coin_tixian)
    public void withdraw() {
        // Request code 1001 is matched in onActivityResult.
        startActivityForResult(new Intent(this, WithDrawActivity.class), 1001);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A withdrawal that returns RESULT_OK closes the wallet; every other result goes to the
        // default handling.
        if(requestCode==1001 && resultCode==RESULT_OK){
           finish();
        }else {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }


    @Override
    protected boolean isTranslucentAllowed() {
        return false;
    }

    private void initToolbar() {
        toolbar.setDefaultTitle("我的钱包");
        toolbar.setToolbarClickListener(new CommonToolbar.ToolbarClickListener() {
            @Override
            public void onToolbarClick(int action) {
                // Action 1 closes the screen; every other toolbar action is ignored.
                switch (action) {
                    case 1:
                        finish();
                        break;
                    default:
                        break;
                }
            }
        });
        toolbar.hideRightIcon();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public View getScrollableView() {
        // Hands the header scroll view the scrollable view of whichever page is current, so
        // scrolling follows the selected tab.
        return pagerAdapter.getFragment(viewPager.getCurrentItem()).getScrollableView();
    }
}
