/*
 * Shows the hunter billboard list. createContentView binds the views and sets up the list and
 * footer, and loadData gets the HunterModel and asks it for hunters. Load-more requests call the
 * same model again. The first load replaces the adapter's rows, later loads append, and the empty
 * view appears when a load yields nothing. Load-more does nothing until loadData has run, because
 * viewModel stays null until then.
 */
package cn.jalnotix.reward.ui.billboard.hunter;

import jp.wasabeef.recyclerview.adapters.ScaleInAnimationAdapter;

import android.arch.lifecycle.ViewModelProviders;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.OvershootInterpolator;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import cn.jalnotix.reward.R;
import cn.jalnotix.reward.data.post.RewardMember;
import cn.jalnotix.reward.ui.base.LazyFragment;
import cn.jalnotix.reward.widget.CustomEmptyView;
import cn.jalnotix.reward.widget.dialog.ProgressHud;

import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;

import java.util.List;

/**
 * 榜单-赏金猎人列表
 */
public class HunterFragment extends LazyFragment {

    private HunterAdapter adapter;
    private Unbinder unbinder;
    private HunterModel viewModel;

    @BindView(R.id.hot_topic_refresh_layout)
    SmartRefreshLayout refreshLayoutView;
    @BindView(R.id.hot_topic_recycler_view)
    RecyclerView recyclerView;
    @BindView(R.id.hot_topic_empty_view)
    CustomEmptyView emptyView;

    public static HunterFragment newInstance() {
        return new HunterFragment();
    }

    @Override
    protected View createContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_hunter_list, container, false);
        // The Unbinder is stored, and its binding class nulls the view fields when unbind is
        // called.
        unbinder = ButterKnife.bind(this, view);
        initRecyclerView();
        initRefreshLayout();
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    protected void loadData() {
        // ViewModelProviders returns the same HunterModel for this fragment on later calls, so its
        // subscriptions outlive a single loadData call.
        viewModel = ViewModelProviders.of(this).get(HunterModel.class);
        // The progress hud is dismissed in both callbacks, and HunterModel routes errors to
        // onEmpty, so a failed load still closes it and shows the empty view.
        ProgressHud.show(getActivity());
        viewModel.loadHunters(new HunterModel.HunterCallback() {
            @Override
            public void onLoaded(List<RewardMember> members, boolean hasMore) {
                ProgressHud.dismiss(getActivity());
                if (members.isEmpty()) {
                    // Each view field is null-checked before use, so a callback that arrives after
                    // the fields are cleared touches nothing.
                    if (refreshLayoutView != null) {
                        refreshLayoutView.setEnableLoadMore(false);
                    }
                    if (emptyView != null) {
                        emptyView.showEmpty();
                    }
                } else {
                    if (refreshLayoutView != null) {
                        // HunterModel always passes false for hasMore, so a successful first load
                        // turns load-more off.
                        refreshLayoutView.setEnableLoadMore(hasMore);
                    }
                    if (emptyView != null) {
                        emptyView.hideEmpty();
                    }
                    if (adapter != null) {
                        // clear is true, so a repeated first load replaces the rows instead of
                        // adding duplicates.
                        adapter.addMembers(members,true);
                    }
                }
            }

            @Override
            public void onEmpty() {
                ProgressHud.dismiss(getActivity());
                if (emptyView != null) {
                    emptyView.showEmpty();
                }
            }
        });
    }

    private void initRecyclerView() {
        adapter = new HunterAdapter(getActivity());
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        // The adapter is wrapped so rows scale in with an overshoot; data calls still go to the
        // inner HunterAdapter.
        ScaleInAnimationAdapter animationAdapter = new ScaleInAnimationAdapter(adapter);
        animationAdapter.setInterpolator(new OvershootInterpolator());
        recyclerView.setAdapter(animationAdapter);
        // HunterAdapter does not override getItemViewType, so all its rows use type 0, and the
        // pool may keep up to 20 of them.
        recyclerView.getRecycledViewPool().setMaxRecycledViews(0, 20);
    }

    private void initRefreshLayout() {
        // Pull-to-refresh and automatic load-more are both turned off, so a load only starts from
        // the footer listener below.
        this.refreshLayoutView.setEnableRefresh(false);
        this.refreshLayoutView.setEnableAutoLoadMore(false);
        this.refreshLayoutView.setOnLoadMoreListener(new com.scwang.smartrefresh.layout.listener.OnLoadMoreListener() {
            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
                if (viewModel != null) {
                    viewModel.loadHunters(new HunterModel.HunterCallback() {
                        @Override
                        public void onLoaded(List<RewardMember> members, boolean hasMore) {
                            // An empty page ends loading and marks the footer as having no more
                            // data.
                            if (members.isEmpty()) {
                                if (refreshLayoutView != null) {
                                    refreshLayoutView.finishLoadMoreWithNoMoreData();
                                }
                            } else {
                                if (refreshLayoutView != null) {
                                    refreshLayoutView.finishLoadMore();
                                    refreshLayoutView.setEnableLoadMore(hasMore);
                                }
                                if (adapter != null) {
                                    // clear is false, so the new members are appended after the
                                    // current rows.
                                    adapter.addMembers(members, false);
                                }
                            }
                        }

                        @Override
                        public void onEmpty() {
                            // No data or an error only ends the footer's loading state; load-more
                            // stays enabled.
                            if (refreshLayoutView != null) {
                                refreshLayoutView.finishLoadMore();
                            }
                        }
                    });
                }
            }
        });
        refreshLayoutView.setFooterMaxDragRate(1.0f);
        emptyView.setDefaultContent();
    }
}
