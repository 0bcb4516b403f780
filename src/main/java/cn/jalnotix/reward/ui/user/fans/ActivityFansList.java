/*
 * Shows a paged list of one member's fans, using the member id from the launching intent. A
 * FansListModel fetches the first page during onCreate and later pages when the user drags the
 * list footer. Each result is pushed into a FansListAdapter, and the footer and empty view are
 * updated to match. ButterKnife fills the view fields in onCreate and nulls them in onDestroy,
 * which is why every model callback checks each view for null before touching it.
 */
package cn.jalnotix.reward.ui.user.fans;

import android.arch.lifecycle.ViewModelProviders;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import cn.jalnotix.reward.R;
import cn.jalnotix.reward.common.manager.AppProvider;
import cn.jalnotix.reward.data.member.MemberInfoBean;
import cn.jalnotix.reward.ui.base.BaseActivity;
import cn.jalnotix.reward.ui.postdetail.weight.CommonToolbar;
import cn.jalnotix.reward.widget.CustomEmptyView;

import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;

import java.util.List;

public class ActivityFansList extends BaseActivity {
    @BindView(R.id.member_list_refresh_layout)
    SmartRefreshLayout refreshLayout;
    @BindView(R.id.member_list_recycler_view)
    RecyclerView recyclerView;
    @BindView(R.id.member_list_empty_view)
    CustomEmptyView emptyView;
    @BindView(R.id.member_list_toolbar)
    CommonToolbar toolbar;

    private Unbinder unbinder;
    /**
     * Member whose fans are listed; it is 0 when the intent has no key_member_id extra. It is also
     * what makes the model pick between the own-fans and other-member endpoints.
     */
    private long memberId;

    private FansListAdapter adapter;
    private FansListModel model;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_member_list);
        unbinder = ButterKnife.bind(this);
        initPage();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        unbinder.unbind();
    }

    private void initPage() {
        memberId = getIntent().getLongExtra("key_member_id", 0);

        setupRecyclerView();
        setupToolbar();
        loadInitialFans();
    }

    private void setupRecyclerView() {
        adapter = new FansListAdapter(this);

        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setAdapter(adapter);
        recyclerView.setItemAnimator(null);
        // Keeps up to 16 spare rows of view type 0 for reuse. The adapter never overrides
        // getItemViewType, so every row has that type.
        recyclerView.getRecycledViewPool().setMaxRecycledViews(0, 16);
    }

    private void setupToolbar() {
        toolbar.setTitle("粉丝", R.mipmap.icon_arrow_left, 0);
        toolbar.setToolbarClickListener(new CommonToolbar.ToolbarClickListener() {
            @Override
            public void onToolbarClick(int toolbarClickType) {
                // 1 is the left (back) button
                if (toolbarClickType == 1) {
                    finish();
                }
            }
        });

        // Pull-to-refresh is off and auto load-more is off, so the only way to page is dragging
        // the footer. Load-more itself is switched on or off later by the first page's hasMore
        // flag.
        refreshLayout.setEnableAutoLoadMore(false);
        refreshLayout.setEnableRefresh(false);
        refreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
                loadNextPage();
            }
        });
        refreshLayout.setFooterMaxDragRate(1.0F);
        // The empty-view wording is chosen by comparing the listed id with the signed-in member:
        // first-person wording for one's own list, third-person wording otherwise.
        final String hint = memberId == AppProvider.getAccountManager().getMemberId() ? "你的粉丝还在路上" : "他的粉丝还在路上";
        emptyView.setEmptyContent(hint, R.mipmap.image_empty_placeholder_4);
    }

    private void loadInitialFans() {
        // The model is assigned here, during onCreate and before any footer drag can happen, and
        // loadNextPage reuses this same instance and its stored offset.
        model = ViewModelProviders.of(this).get(FansListModel.class);
        model.refreshFans(memberId, new FansListModel.ListCallback() {
            @Override
            public void onLoaded(List<MemberInfoBean> items, boolean hasMore) {
                if (adapter != null) {
                    // The first page replaces whatever the adapter holds, because clearOld is
                    // true.
                    adapter.updateItems(items, true);
                }
                if (refreshLayout != null) {
                    // Footer loading is enabled only when the server reported further pages.
                    refreshLayout.setEnableLoadMore(hasMore);
                }
                if (emptyView != null) {
                    emptyView.hideEmpty();
                }
            }

            @Override
            public void onEmpty() {
                if (emptyView != null) {
                    // Reached both for an empty first page and for a failed request, since the
                    // model reports both through onEmpty.
                    emptyView.showEmpty();
                }
            }
        });
    }

    private void loadNextPage() {
        model.loadMoreFans(memberId, new FansListModel.ListCallback() {
            @Override
            public void onLoaded(List<MemberInfoBean> items, boolean hasMore) {
                if (adapter != null) {
                    // Later pages are appended, and an empty page leaves the adapter unchanged.
                    adapter.updateItems(items, false);
                }

                if (refreshLayout != null) {
                    // The footer stays usable only if this page had items and more remain. For
                    // example, an empty page that still says hasMore true ends paging in the
                    // no-more-data state.
                    if (!items.isEmpty() && hasMore) {
                        refreshLayout.finishLoadMore();
                    } else {
                        refreshLayout.finishLoadMoreWithNoMoreData();
                    }
                }
            }

            @Override
            public void onEmpty() {
                // Here onEmpty means a null response or a failed request. The footer is finished
                // normally, so the user can drag again to retry.
                if (refreshLayout != null) {
                    refreshLayout.finishLoadMore();
                }
            }
        });
    }

}
