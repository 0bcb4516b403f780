/*
 * Shows the recommended post feed for one navigator tag. The fragment owns the list,
 * pull-to-refresh and load-more controls, asks RecommendListModel for pages, and feeds the results
 * into RecommendAdapter. A first 'up' load runs when the content view is created. Pull-down loads
 * 'down' unless a PendingRefresh queued by the refresh icon overrides it, and load-more, started
 * by the footer or by scrolling near the end, loads 'up'. Views are bound with ButterKnife and set
 * to null on unbind, so async callbacks check them for null, while EventBus events received during
 * attachment remove, add or update posts in the adapter.
 */
package cn.jalnotix.reward.ui.recommend;

import android.Manifest;
import android.arch.lifecycle.ViewModelProviders;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.OvershootInterpolator;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import cn.jzvd.JZVideoPlayerManager;
import cn.jalnotix.aop.permission.PermissionCallback;
import cn.jalnotix.aop.permission.PermissionItem;
import cn.jalnotix.aop.permission.PermissionManager;
import cn.jalnotix.base.util.ToastUtil;
import cn.jalnotix.reward.R;
import cn.jalnotix.reward.data.DataConvert;
import cn.jalnotix.reward.data.IPostVisitable;
import cn.jalnotix.reward.data.navtag.NavigatorTag;
import cn.jalnotix.reward.model.BlockPostEvent;
import cn.jalnotix.reward.model.BlockTopicEvent;
import cn.jalnotix.reward.model.PostDeletedEvent;
import cn.jalnotix.reward.model.ReportPostEvent;
import cn.jalnotix.reward.model.RewardDataWrapper;
import cn.jalnotix.reward.ui.base.LazyFragment;
import cn.jalnotix.reward.ui.publish.RewardPublishedEvent;
import cn.jalnotix.reward.ui.visibility.ChildProvider;
import cn.jalnotix.reward.ui.visibility.VisibilityTracker;
import cn.jalnotix.reward.widget.CustomEmptyView;
import cn.jalnotix.reward.widget.animators.ZYLiteRefreshHeader;
import cn.jalnotix.reward.widget.dialog.ProgressHud;

import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import javax.annotation.Nonnull;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action0;

public class RecommendFragment extends LazyFragment {

    @BindView(R.id.recommend_empty_view)
    CustomEmptyView emptyView;

    @BindView(R.id.recommend_refresh_layout)
    SmartRefreshLayout refreshLayout;

    @BindView(R.id.recommend_post_list)
    RecyclerView recyclerView;

    @BindView(R.id.recommend_loading)
    View loadingView;

    @BindView(R.id.refresh_header)
    ZYLiteRefreshHeader header;

    @BindView(R.id.iv_refresh)
    ImageView refreshIcon;

    @BindView(R.id.iv_refresh_tip)
    TextView refreshStateText;

    private RecommendListModel viewModel;

    private NavigatorTag navTag;
    private RecommendAdapter adapter;

    private LinearLayoutManager layoutManager;

    /**
     * Index of the last visible row at the most recent idle scroll. It is used both to detect
     * nearing the bottom and to restore the scroll position.
     */
    private int lastVisiblePosition = 0;
    private Unbinder unbinder;

    /**
     * Set by the refresh icon just before it starts a refresh, then consumed and cleared by the
     * next onRefresh.
     */
    private PendingRefresh pendingRefresh;

    private VisibilityTracker visibilityTracker;
    private ChildProvider trackedItem;

    /**
     * The tag travels in the arguments bundle, so it is restored with the fragment. onCreate reads
     * it back and leaves navTag null when there are no arguments.
     */
    public static RecommendFragment newInstance(NavigatorTag navTag) {
        RecommendFragment fragment = new RecommendFragment();
        Bundle args = new Bundle();
        args.putParcelable("key_navigator_tag", navTag);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The registration check stops a re-attach from registering twice. The matching unregister
        // happens in onDetach.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        navTag = getArguments() == null ? null : (NavigatorTag) getArguments().getParcelable("key_navigator_tag");
    }


    /**
     * Asks for location and storage access together. A denial only shows a toast, and a grant does
     * nothing further.
     */
    private void requestLocationPermission() {
        PermissionItem permissionItem = new PermissionItem(
                Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.WRITE_EXTERNAL_STORAGE)
                .deniedMessage("小猫快赏是基于LBS的服务，为了更好地为您服务，建议打开以下权限")
                .needGotoSetting(true)
                .rationalButton("确定")
                .rationalMessage("下载图片视频文件，需要读写权限")
                .runIgnorePermission(true)
                .settingText("前往");
        PermissionManager.with(getActivity()).request(permissionItem, new PermissionCallback() {
            @Override
            public void permissionGranted() {
            }

            @Override
            public void permissionDenied() {
                ToastUtil.show("为了更好地为您服务，建议打开位置权限");
            }
        });
    }

    @Nullable
    @Override
    protected View createContentView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_recommend, container, false);
        unbinder = ButterKnife.bind(this, view);
        // The model is scoped to this fragment, so its paging cursors survive a recreated view.
        // The navigator tag is handed over again each time.
        viewModel = ViewModelProviders.of(this).get(RecommendListModel.class);
        viewModel.setNavTag(navTag);

        // Both setups use the bound views, so they must follow bind. setupRecyclerView also
        // creates the adapter that the initial load fills.
        setupRecyclerView();
        setupRefresh();

        /**
         * 每次进来都刷新
         */
        loadPosts("up", true);
        return view;
    }

    /**
     * Leaving the screen resets visibility tracking and runs onInvisible, which completes all
     * video players.
     */
    @Override
    public void onPause() {
        super.onPause();
        if (visibilityTracker != null) {
            visibilityTracker.reset();
        }
        onInvisible();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Nulls the bound view fields, which the later callbacks' null checks rely on.
        unbinder.unbind();
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    protected void loadData() {
        // The permission request runs on every call, before the adapter check.
        requestLocationPermission();
        if (adapter != null && adapter.getItemCount() == 0) {
            viewModel.setCallback(new RecommendListModel.DataCallback() {
                @Override
                public void onSuccess(List<IPostVisitable> postData) {
                    if (adapter == null || postData == null) return;
                    adapter.addPosts(postData, true);
                    if (postData.size() == 0) {
                        if (adapter != null && adapter.getItemCount() == 0 && refreshLayout != null) {
                            refreshLayout.autoRefresh();
                        }
                    } else {
                        if (lastVisiblePosition > 0 && lastVisiblePosition < adapter.getItemCount() && layoutManager != null) {
                            layoutManager.scrollToPositionWithOffset(lastVisiblePosition, 0);
                        }
                    }
                }

                @Override
                public void onError(Throwable t) {
                    if (adapter != null && adapter.getItemCount() == 0 && refreshLayout != null) {
                        refreshLayout.autoRefresh();
                    }
                }
            });

        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        updateVisibilityTracking(isVisibleToUser);
    }



    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        updateVisibilityTracking(!hidden);
    }



    @Override
    protected void onVisible() {
        super.onVisible();
    }

    @Override
    protected void onInvisible() {
        super.onInvisible();
        // Completes all video players whenever the fragment becomes invisible.
        JZVideoPlayerManager.completeAll();
    }



    private void setupRecyclerView() {
        layoutManager = new LinearLayoutManager(getContext());
        // The adapter is created once and kept across view recreation, so rows already loaded show
        // again on a new RecyclerView.
        if (adapter == null) {
            adapter = new RecommendAdapter(getActivity(), navTag);
        }
        recyclerView.setLayoutManager(layoutManager);
        jp.wasabeef.recyclerview.adapters.ScaleInAnimationAdapter scaleInAnimationAdapter = new jp.wasabeef.recyclerview.adapters.ScaleInAnimationAdapter(adapter);
        scaleInAnimationAdapter.setInterpolator(new OvershootInterpolator());
        recyclerView.setAdapter(scaleInAnimationAdapter);
        // Keeps up to five off-screen rows bound, so rows scrolled back into view can skip
        // rebinding.
        recyclerView.setItemViewCacheSize(5);

        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);

                // Work happens only when scrolling stops, not on every scrolled frame.
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    if (visibilityTracker != null) {
                        visibilityTracker.onScroll(trackedItem);
                    }



                    /**
                     * 判断是否到底部
                     */
                    int currentPos = layoutManager.findLastVisibleItemPosition();
                    // With 20 items, stopping at last visible index 17 leaves 3, so load-more
                    // starts. Stopping at 17 again does nothing because the position has not
                    // changed.
                    if (currentPos != lastVisiblePosition) {
                        lastVisiblePosition = currentPos;
                        if (adapter.getItemCount() - lastVisiblePosition <= 3) {
                            if (refreshLayout != null) {
                                refreshLayout.autoLoadMore();
                            }
                        }
                    }

                }
            }



            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
            }
        });
    }

    /**
     * Wires pull-down to loadPosts and pull-up to loadMorePosts. The refresh icon queues an 'up'
     * load that goes through the same pull-down path. The empty view is shown until a successful
     * load hides it.
     */
    private void setupRefresh() {
        refreshLayout.setOnRefreshListener(new com.scwang.smartrefresh.layout.listener.OnRefreshListener() {
            @Override
            public void onRefresh(@Nonnull RefreshLayout refreshLayout) {
                // Players are completed before the list content changes under them.
                JZVideoPlayerManager.completeAll();
                if (pendingRefresh != null) {
                    // The queued request is used once and then dropped, so a later manual pull
                    // falls back to a 'down' load.
                    loadPosts(pendingRefresh.direction, pendingRefresh.reload);
                    pendingRefresh = null;
                } else {
                    loadPosts("down", false);
                }
            }
        });

        refreshLayout.setOnLoadMoreListener(new com.scwang.smartrefresh.layout.listener.OnLoadMoreListener() {
            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
                loadMorePosts();
            }
        });

        // The header may be pulled to twice its height, and the footer to its own height.
        refreshLayout.setHeaderMaxDragRate(2.0F);
        refreshLayout.setFooterMaxDragRate(1.0F);

        refreshIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (refreshLayout != null) {
                    // Going through autoRefresh gives the icon the same header animation as a
                    // pull, before onRefresh consumes this request.
                    pendingRefresh = new PendingRefresh(false, "up");
                    refreshLayout.autoRefresh();
                }
            }
        });
        emptyView.setDefaultContent();
        emptyView.showEmpty();
    }

    /**
     * Shows a progress indicator and loads one page in the given direction. On success it adds any
     * rows to the adapter and shows a tip with their count, where an empty page shows the
     * no-content tip. On failure it empties the list and shows the empty view.
     */
    private void loadPosts(String direction, boolean reload) {
        ProgressHud.show(getActivity());
        viewModel.loadPosts(direction, reload, new RecommendListModel.DataCallback() {
            @Override
            public void onSuccess(List<IPostVisitable> postData) {
                ProgressHud.dismiss(getActivity());
                if (loadingView != null) {
                    loadingView.setVisibility(View.GONE);
                }
                if (refreshLayout != null) {
                    // The header closes after a 480 ms delay and is then reset for the next pull.
                    refreshLayout.finishRefresh(480);
                    header.reset();
                }
                if (adapter != null) {
                    if (postData != null && postData.size() > 0) {
                        adapter.addPosts(postData, false);
                        // Hands the adapter's full post list back to the model after each change.
                        viewModel.setPosts(adapter.getPosts());

                        // 显示刷新提示
                        showRefreshTip(postData.size());
                    } else {
                        showRefreshTip(0);
                    }
                }
                // Only a non-empty page hides the empty view; an empty success leaves the previous
                // state.
                if (emptyView != null && postData != null && postData.size() > 0) {
                    emptyView.hideEmpty();
                }
            }

            @Override
            public void onError(Throwable t) {
                ProgressHud.dismiss(getActivity());
                if (refreshLayout != null) {
                    refreshLayout.finishRefresh();
                }
                // A failed load drops all rows already shown, not just the new page, so the empty
                // view appears over an empty list.
                if (adapter != null) {
                    adapter.clearPosts();
                }


                if (emptyView != null) {
                    emptyView.showEmpty();
                }
                ToastUtil.show(t);
            }
        });
    }

    /**
     * Requests the next 'up' page for the footer. The result goes to replacePosts rather than
     * addPosts, and neither the progress indicator nor the empty view is touched.
     */
    private void loadMorePosts() {
        viewModel.loadPosts("up", false, new RecommendListModel.DataCallback() {
            @Override
            public void onSuccess(List<IPostVisitable> postData) {
                if (refreshLayout != null) {
                    refreshLayout.finishLoadMore();
                }
                if (adapter != null) {
                    adapter.replacePosts(postData);
                    viewModel.setPosts(adapter.getPosts());
                }
            }

            @Override
            public void onError(Throwable t) {
                if (refreshLayout != null) {
                    refreshLayout.finishLoadMore();
                }
                ToastUtil.show(t);
            }
        });
    }

    /**
     * Tracking resumes only when both the argument and the current user-visible hint are true. For
     * example, onHiddenChanged(false) on a page whose hint is false still resets the tracker.
     */
    private void updateVisibilityTracking(boolean isVisibleToUser) {
        if (isVisibleToUser && getUserVisibleHint()) {
            if (visibilityTracker != null && trackedItem != null) {
                visibilityTracker.onScroll(trackedItem);
            }
        } else {
            if (visibilityTracker != null) {
                visibilityTracker.reset();
            }

        }
    }

    /**
     * A count of 0 or less picks the empty message; otherwise the count is placed in the message.
     * Either way the text is shown, then hidden 1000 ms later on the main thread.
     */
    private void showRefreshTip(int refreshCount) {
        String tip;
        if (refreshCount <= 0) {
            tip = "暂无推荐，请稍后";
        } else {
            tip = "已为您吐出" + refreshCount + "条内容";
        }

        if (refreshStateText != null) {
            refreshStateText.setText(tip);
            refreshStateText.setVisibility(View.VISIBLE);
            AndroidSchedulers.mainThread().createWorker().schedule(new Action0() {
                @Override
                public void call() {
                    // The view may have been unbound during the delay.
                    if (refreshStateText != null) {
                        refreshStateText.setVisibility(View.GONE);
                    }
                }
            }, 1000L, TimeUnit.MILLISECONDS);
        }
    }

    /**
     * Each subscriber runs on the main thread and ignores the event when the adapter or the event
     * is null.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void blockTopic(BlockTopicEvent blockTopicEvent) {
        if (adapter != null && blockTopicEvent != null) {
            adapter.removeTopicPosts(blockTopicEvent.id);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void blockPost(BlockPostEvent event) {
        if (adapter != null && event != null) {
            adapter.removePost(event.id);
        }
    }

    /**
     * A reported post is removed from the feed in the same way as a blocked or deleted one.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void reportPost(ReportPostEvent event) {
        if (adapter != null && event != null) {
            adapter.removePost(event.id);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void deletePost(PostDeletedEvent event) {
        if (adapter != null && event != null) {
            adapter.removePost(event.id);
        }
    }

    /**
     * A newly published reward is converted into a one-item list and added the same way refreshed
     * pages are.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void addReward(RewardPublishedEvent event) {
        if (adapter != null && event != null) {
            List<IPostVisitable> records = new ArrayList<>();
            records.add(DataConvert.convertRewardDataToBean(event.detail));
            adapter.addPosts(records, false);
        }

    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void updateOperateCount(RewardDataWrapper event) {
        // Events without data are ignored; all others pass their reward data to the adapter.
        if (adapter != null && event != null && event.data != null) {
            adapter.updateReward(event.data);
        }
    }

}
