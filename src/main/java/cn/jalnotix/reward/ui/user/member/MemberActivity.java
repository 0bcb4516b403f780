/*
 * Shows a member's profile: a header with the member's info, a collapsing header scroll above
 * three list tabs, a toolbar with back, follow, unfollow and chat actions, and pull-to-refresh for
 * the current tab. start carries an optional MemberInfoBean, an id and a fromChat flag. onCreate
 * binds the views, builds the indicator, the refresh and the header scrolling, reads the intent
 * and asks MemberDetailModel for the detail, and then creates the pager. When the detail arrives,
 * it fills the header, gives the first page of posts to tab 0, and replaces memberInfo and
 * memberId with the loaded values. The toolbar actions read those two fields, so until then they
 * act on the values passed in the intent.
 */
package cn.jalnotix.reward.ui.user.member;

import android.arch.lifecycle.ViewModelProviders;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.view.ViewPager;
import android.view.View;

import butterknife.BindView;
import butterknife.ButterKnife;

import cn.jalnotix.base.util.DensityUtil;
import cn.jalnotix.base.util.ToastUtil;
import cn.jalnotix.reward.R;
import cn.jalnotix.reward.account.AccountManager;
import cn.jalnotix.reward.data.IPostVisitable;
import cn.jalnotix.reward.data.member.MemberInfoBean;
import cn.jalnotix.reward.model.BlockMemberEvent;
import cn.jalnotix.reward.ui.base.BaseActivity;
import cn.jalnotix.reward.ui.chatui.ui.activity.RewardChatActivity;
import cn.jalnotix.reward.ui.user.FollowUtils;
import cn.jalnotix.reward.ui.user.post.FragmentPostList;
import cn.jalnotix.reward.widget.CustomEmptyView;
import cn.jalnotix.reward.widget.CustomLoadingView;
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

import java.io.Serializable;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * <p>
 * 个人信息首页
 */

public class MemberActivity extends BaseActivity implements HeaderScrollHelper.ScrollContainer {

    /* 传递的用户信息、用户ID、是否来自聊天页 */
    private static final String KEY_MEMBER_INFO = "key_member_info";
    private static final String KEY_MEMBER_ID = "key_member_id";
    private static final String KEY_FROM_CHAT = "key_from_chat";
    /**
     * Three tabs. Order must match MemberPagerAdapter, because page 0 is cast to FragmentPostList in
     * loadMemberDetail.
     */
    private static final String[] tabTitles = new String[]{"发布的悬赏", "参与的悬赏", "发表的评论"};

    /**
     * Pull-to-refresh is enabled only while the header scroll sits at its top, and load-more is
     * always off.
     */
    @BindView(R.id.member_info_refresh_layout)
    SmartRefreshLayout refreshLayout;
    /* 头部个人信息 */
    @BindView(R.id.member_info_header_view)
    MemberHeaderView memberHeaderView;
    /* 加载视图 */
    @BindView(R.id.member_info_loading_view)
    CustomLoadingView loadingView;
    /* 空视图 */
    @BindView(R.id.member_info_empty_view)
    CustomEmptyView emptyView;
    /* 导航栏 */
    @BindView(R.id.member_info_toolbar)
    MemberToolbar memberToolbar;
    /* tab 指示 */
    @BindView(R.id.member_info_indicator)
    MagicIndicator indicator;
    /* 主滚动栏 */
    @BindView(R.id.member_info_scroll)
    HeaderScrollView scrollView;
    /* 内容切换 */
    @BindView(R.id.member_info_viewpager)
    TBViewPager viewPager;

    /**
     * Created in initViewPager, which runs after loadIntentData, so this is null while the intent
     * is read.
     */
    private MemberPagerAdapter pagerAdapter;
    /**
     * Attached to the pager in onResume and detached in onPause.
     */
    private TitleAdapter titleAdapter;

    private MemberDetailModel model;
    /**
     * Holds the info passed in the intent, or the last detail that loaded. While this is null the
     * chat action does nothing.
     */
    private MemberInfoBean memberInfo;
    private boolean fromChat;
    /**
     * Set from the detail response and from each BlockMemberEvent that has a timestamp.
     */
    private boolean isBlocked;
    /**
     * Starts as the intent id and is replaced by the loaded member_id. Follow and unfollow send
     * this value.
     */
    private long memberId;

    /* 启动页，无论 memberInfo 是否为空，都会根据 memberId 请求信息 */
    public static void start(Context context, MemberInfoBean memberInfo, long memberId,
                             boolean fromChat) {
        Intent i = new Intent(context, MemberActivity.class);
        // The cast selects the Serializable overload of putExtra. A null memberInfo is read back
        // as null in loadIntentData.
        i.putExtra(KEY_MEMBER_INFO, (Serializable) memberInfo);
        i.putExtra(KEY_MEMBER_ID, memberId);
        i.putExtra(KEY_FROM_CHAT, fromChat);
        context.startActivity(i);
    }

    /* 启动页 */
    public static void start(Context context, MemberInfoBean memberInfo, long memberId) {
        // For callers outside the chat page; fromChat is false.
        start(context, memberInfo, memberId, false);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_member);
        ButterKnife.bind(this);
        // initIndicator must run first to create titleAdapter, which onResume attaches.
        initIndicator();

        initRefresh();
        initHeaderScroll();
        // loadIntentData runs before initViewPager, so pagerAdapter is still null there and its
        // setMemberId branch is skipped. initViewPager then reads memberInfo (or memberId) for the starting id.
        loadIntentData();
        initViewPager();

    }

    @Override
    public void onResume() {
        super.onResume();
        if (titleAdapter != null) {
            // The indicator tabs follow the pager only while the screen is in front.
            titleAdapter.bindViewPager(viewPager);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (titleAdapter != null) {
            titleAdapter.unbindViewPager();
        }
    }

    private void initIndicator() {
        CommonNavigator commonNavigator = new CommonNavigator(this);
        commonNavigator.setAdjustMode(true);
        commonNavigator.setSpace(DensityUtil.dp2px(9));
        commonNavigator.setIsNeedMargin(false);
        titleAdapter = new TitleAdapter(tabTitles);
        commonNavigator.setAdapter(titleAdapter);
        indicator.setNavigator(commonNavigator);
    }

    /* 初始化内容 */
    private void initViewPager() {
        pagerAdapter = new MemberPagerAdapter(getSupportFragmentManager(),
                memberInfo == null ? memberId : memberInfo.member_id);
        viewPager.setAdapter(pagerAdapter);
        // A limit of 2 covers all three tabs, so no fragment is torn down when the user switches
        // tabs.
        viewPager.setOffscreenPageLimit(2);
        // Forwards every pager event to the indicator so the tab highlight follows swipes.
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
            }

            @Override
            public void onPageScrollStateChanged(int i) {
                if (indicator != null) {
                    indicator.onPageScrollStateChanged(i);
                }
            }
        });
    }

    /* 刷新层 */
    private void initRefresh() {
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(@NonNull final RefreshLayout refreshLayout) {
                // Registers a callback on the current tab's fragment that finishes the refresh
                // once that fragment reports its load as finished.
                int position = viewPager.getCurrentItem();
                ScrollableFragment f = pagerAdapter.getFragment(position);
                if (f != null) {
                    f.setLoadCallback(new ScrollableFragment.LoadCallback() {
                        @Override
                        public void onLoadFinished() {
                            refreshLayout.finishRefresh();
                        }
                    });
                }
            }
        });
        refreshLayout.setEnableOverScrollBounce(false);
        refreshLayout.setEnableLoadMore(false);
    }

    /* 页面 header 初始化 */
    private void initHeaderScroll() {
        scrollView.setCurrentScrollableContainer(this);
        scrollView.setOnScrollListener(new HeaderScrollView.OnScrollListener() {
            @Override
            public void onScroll(int currentY, int maxY) {
                // Nested scrolling and pull refresh are on only at the top, so a pull inside a
                // scrolled header moves the content instead of refreshing.
                refreshLayout.setEnableNestedScroll(scrollView.isAtTop());
                refreshLayout.setEnableRefresh(scrollView.isAtTop());

                // The toolbar shows the nickname once the header has collapsed.
                memberToolbar.showNickname(scrollView.isHeaderCollapsed());
            }
        });

        memberToolbar.setToolbarClickListener(new MemberToolbar.ToolbarListener() {
            @Override
            public void onAction(int which) {
                // Action 0 is back, 1 is follow, 2 is unfollow and 3 is chat; any other value is
                // ignored.
                switch (which) {
                    case 0:
                        finish();
                        break;
                    case 1:
                        // 关注
                        FollowUtils.follow(MemberActivity.this, "member_detail", memberId,
                                null, new FollowUtils.FollowCallback() {
                                    @Override
                                    public void onSuccess() {
                                        // The buttons and the cached status change only after the
                                        // call succeeds.
                                        if (memberToolbar != null) {
                                            memberToolbar.showFollowButtons(true);
                                        }
                                        // 关注成功
                                        if (memberInfo != null) {
                                            // The title check treats any status above 0 as
                                            // followed.
                                            memberInfo.followStatus = 1;
                                        }
                                    }
                                });
                        break;
                    case 2:
                        // 取消关注
                        FollowUtils.unfollow(MemberActivity.this, "member_detail", memberId,
                                new FollowUtils.FollowCallback() {
                                    @Override
                                    public void onSuccess() {
                                        if (memberToolbar != null) {
                                            memberToolbar.showFollowButtons(false);
                                        }
                                        // 取消关注成功
                                        if (memberInfo != null) {
                                            // 0 marks the member as not followed.
                                            memberInfo.followStatus = 0;
                                        }
                                    }
                                });
                        break;
                    case 3:
                        if (fromChat) {
                            finish(); // 从聊天页面过来的，点击聊天，直接退出
                        } else if (memberInfo != null) {
                            // The tap does nothing until the member's info is passed or loaded.
                            // 不能和自己聊天
                            if (memberInfo.member_id != AccountManager.getInstance().getMid()) {
                                RewardChatActivity.startWithMember(MemberActivity.this, memberInfo);
                            } else {
                                ToastUtil.show("不能跟自己对话哦");
                            }
                        }
                        break;
                    default:
                        break;
                }
            }
        });
    }

    /* 加载传递过来的数据 */
    private void loadIntentData() {
        // Any extra may be missing: the info then reads as null, fromChat as false and the id as
        // 0.
        memberInfo = (MemberInfoBean) this.getIntent().getSerializableExtra(KEY_MEMBER_INFO);
        fromChat = this.getIntent().getBooleanExtra(KEY_FROM_CHAT, false);
        memberId = this.getIntent().getLongExtra(KEY_MEMBER_ID, 0);
        // ViewModelProviders returns the same model for this activity across configuration
        // changes.
        model = ViewModelProviders.of(this).get(MemberDetailModel.class);
        // With passed info, the header and title appear at once and the detail is still requested
        // to fill in the rest. Without info, the loading view covers the page until the request
        // ends.
        if (memberInfo != null) {
            // The post total is not known until the detail loads, so 0 is shown.
            memberHeaderView.bind(memberInfo, 0);
            if (pagerAdapter != null) {
                pagerAdapter.setMemberId(memberInfo.member_id);
            }
            memberToolbar.bindTitle(memberInfo.nickName, memberInfo.followStatus > 0);
            loadMemberDetail();
        } else {
            loadingView.show(this);
            loadMemberDetail();
        }
    }

    @Override
    protected boolean isTranslucentAllowed() {
        return false;
    }

    /* 根据 ID 请求详细内容 */
    private void loadMemberDetail() {
        // The request uses memberId as it was read from the intent.
        model.requestDetail(memberId, new MemberDetailModel.DetailCallback() {
            @Override
            public void onLoaded(MemberInfoBean memberInfo, List<IPostVisitable> list,
                                 long total, long nextCursor, boolean hasMore, boolean isBlocked) {
                if (emptyView != null) {
                    emptyView.hideEmpty();
                }
                if (memberHeaderView != null) {
                    memberHeaderView.bind(memberInfo, total);
                }
                if (pagerAdapter != null) {
                    ((FragmentPostList) pagerAdapter.getFragment(0)).applyPage(memberInfo.member_id,
                            list, nextCursor, hasMore);
                    pagerAdapter.setMemberId(memberInfo.member_id);
                }
                if (viewPager != null) {
                    // Returns to the first tab, whose content was just replaced.
                    viewPager.setCurrentItem(0);
                }
                if (memberToolbar != null) {
                    memberToolbar.bindTitle(memberInfo.nickName, memberInfo.followStatus > 0);
                }
                if (loadingView != null) {
                    loadingView.hide(MemberActivity.this);
                }
                // These fields are stored last, so follow, unfollow and chat act on the loaded
                // member from here on.
                MemberActivity.this.memberInfo = memberInfo;
                MemberActivity.this.memberId = memberInfo.member_id;
                MemberActivity.this.isBlocked = isBlocked;
            }

            @Override
            public void onEmpty() {
                // On an empty or failed detail, only the loading view is hidden.
                if (loadingView != null) {
                    loadingView.hide(MemberActivity.this);
                }
                if (emptyView != null) {

                }
            }
        });
    }

    @Override
    public View getScrollableView() {
        // Gives HeaderScrollView the scrollable view of the current tab's fragment, so the
        // scrolling follows tab switches.
        return pagerAdapter.getFragment(viewPager.getCurrentItem()).getScrollableView();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void blockMember(BlockMemberEvent event) {
        // Ignores null events and events whose timestamp is 0.
        if (event == null || event.timestamp == 0) {
            return;
        }
        isBlocked = event.blocked;
    }

}
