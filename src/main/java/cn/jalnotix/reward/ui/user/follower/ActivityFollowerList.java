/*
 * Shows the members that a given member follows, adding pages as the user drags a load-more
 * footer. start puts the member id into the intent, and onCreate binds the views before initPage
 * reads the id back. initPage then sets up the list, the toolbar with the footer and the empty
 * view, and finally the FollowerListModel, which requests the first page. Results come back
 * through FollowerListModel.Callback: the first page replaces the adapter's items and each later
 * page is appended. The model comes from ViewModelProviders, so it and its cursor survive a
 * configuration change of this screen.
 */
package cn.jalnotix.reward.ui.user.follower;

import android.arch.lifecycle.ViewModelProviders;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import cn.jalnotix.reward.R;
import cn.jalnotix.reward.common.manager.AppProvider;
import cn.jalnotix.reward.data.post.RewardMember;
import cn.jalnotix.reward.ui.base.BaseActivity;
import cn.jalnotix.reward.ui.postdetail.weight.CommonToolbar;
import cn.jalnotix.reward.widget.CustomEmptyView;

import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;

import java.util.List;

/**
 * <p>
 * 关注列表页
 */

public class ActivityFollowerList extends BaseActivity {

    /* 关注某个人的用户id */
    private static final String KEY_MEMBER_ID = "key_member_id";

    /**
     * Hosts the list. Only the load-more footer is used, because pull-down refresh is turned off
     * in initToolbar.
     */
    @BindView(R.id.member_list_refresh_layout)
    SmartRefreshLayout refreshLayout;
    /* 关注列表 */
    @BindView(R.id.member_list_recycler_view)
    RecyclerView recyclerView;
    /* 空视图 */
    @BindView(R.id.member_list_empty_view)
    CustomEmptyView emptyView;
    /**
     * Its click listener treats index 1 as the back action.
     */
    @BindView(R.id.member_list_toolbar)
    CommonToolbar toolbar;

    private Unbinder unbinder;
    /* id */
    private long memberId;
    /* 关注列表适配器 */
    private FollowerListAdapter adapter;
    /* 数据层 */
    private FollowerListModel model;

    /* 启动页 */
    public static void start(Context context, long memberId) {
        // The id travels as a long extra; when it is missing, initPage reads it back as 0.
        Intent i = new Intent(context, ActivityFollowerList.class);
        i.putExtra(KEY_MEMBER_ID, memberId);
        context.startActivity(i);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_member_list);
        unbinder = ButterKnife.bind(this);
        // initPage runs after ButterKnife.bind, so the bound views are non-null while the list,
        // toolbar and model are set up.
        initPage();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    private void initPage() {
        // A missing extra yields 0. That 0 is passed unchanged to the model requests and to the
        // own-account check for the empty text.
        memberId = getIntent().getLongExtra(KEY_MEMBER_ID, 0);
        initRecyclerView();
        initToolbar();
        // The model comes last so the adapter, footer and empty view are configured before any
        // page can arrive.
        initModel();
    }

    /* 初始化列表 */
    private void initRecyclerView() {
        adapter = new FollowerListAdapter(this);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setAdapter(adapter);
        recyclerView.setItemAnimator(null);
        // Keeps up to 16 recycled holders for view type 0, which is the only type because the
        // adapter does not override getItemViewType.
        recyclerView.getRecycledViewPool().setMaxRecycledViews(0, 16);
    }

    /* 初始化导航栏 */
    private void initToolbar() {
        toolbar.setTitle("关注", R.mipmap.icon_arrow_left, 0);
        toolbar.setToolbarClickListener(new CommonToolbar.ToolbarClickListener() {
            @Override
            public void onToolbarClick(int which) {
                // Every index other than 1 is ignored.
                if (which == 1) {
                    finish();
                }
            }
        });
        // Loading more starts only when the footer is dragged, not automatically at the list end.
        // Refresh is off because page one is fetched only once, in initModel.
        refreshLayout.setEnableAutoLoadMore(false);
        refreshLayout.setEnableRefresh(false);
        refreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
                loadMore();
            }
        });

        refreshLayout.setFooterMaxDragRate(1f);
        // The first wording is used when memberId equals the account's member id, otherwise
        // the second.
        emptyView.setEmptyContent(memberId == AppProvider.getAccountManager().getMemberId() ?
                "谁都不关注，你也太高冷了" : "啥也不关注，他也太高冷了",
                R.mipmap.image_empty_placeholder_5);
    }

    private void initModel() {
        // 获取数据
        model = ViewModelProviders.of(this).get(FollowerListModel.class);
        // The callbacks null-check each view because the response arrives asynchronously.
        model.loadFirstPage(memberId, new FollowerListModel.Callback() {
            @Override
            public void onLoaded(List<RewardMember> list, boolean hasMore) {
                if (adapter != null) {
                    // With reset set to true, the page replaces any rows already shown, so a
                    // repeated first load does not duplicate them.
                    adapter.updateItems(list, true);
                }
                if (refreshLayout != null) {
                    // The model always reports hasMore true for page one, so any non-empty first
                    // page enables the footer.
                    refreshLayout.setEnableLoadMore(hasMore);
                }
                if (emptyView != null) {
                    emptyView.hideEmpty();
                }
            }

            @Override
            public void onEmpty() {
                // 第一页为空，显示空视图
                if (emptyView != null) {
                    // This branch is also reached when the request fails, so an error shows the
                    // same empty view as an empty list.
                    emptyView.showEmpty();
                }
            }
        });
    }

    /* 进一步加载 */
    private void loadMore() {
        // The model sends the cursor it stored from the previous response, not one held by this
        // screen.
        model.loadMore(memberId, new FollowerListModel.Callback() {
            @Override
            public void onLoaded(List<RewardMember> list, boolean hasMore) {
                if (adapter != null) {
                    adapter.updateItems(list, false);
                }
                if (refreshLayout != null) {
                    // For example, a page with 0 members ends paging with the no-more-data footer
                    // even though hasMore is true. A page with 20 members only closes the footer,
                    // so it can be dragged again.
                    if (list.isEmpty() || !hasMore) {
                        refreshLayout.finishLoadMoreWithNoMoreData();
                    } else {
                        refreshLayout.finishLoadMore();
                    }

                }
            }

            @Override
            public void onEmpty() {
                if (refreshLayout != null) {
                    // A null response or a failed request only closes the footer, so load-more
                    // stays enabled and the user can try again.
                    refreshLayout.finishLoadMore();
                }
            }
        });
    }

}
