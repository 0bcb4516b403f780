/*
 * Shows reward posts, either published or joined, for the signed-in user or for another member,
 * chosen by the MemberDetailType and member id in the fragment arguments. createContentView binds
 * the views, reads the arguments, and then configures footer load-more, the empty view and the
 * RecyclerView. Pages come from a PostListModel view model that holds the cursors. A refresh value
 * of 0 restarts from the first page and prepends; -1 continues from the cursor and appends. A
 * PostDeletedEvent received on the main thread removes the matching post.
 */
package cn.jalnotix.reward.ui.user.post;

import android.arch.lifecycle.ViewModelProviders;
import android.content.Context;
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
import cn.jalnotix.reward.account.AccountManager;
import cn.jalnotix.reward.data.IPostVisitable;
import cn.jalnotix.reward.model.PostDeletedEvent;
import cn.jalnotix.reward.ui.postlist.HolderCreator;
import cn.jalnotix.reward.ui.user.MemberPageItem;
import cn.jalnotix.reward.widget.CustomEmptyView;
import cn.jalnotix.reward.widget.headscroll.ScrollableFragment;

import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;

import java.io.Serializable;
import java.util.List;

import javax.annotation.Nonnull;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class FragmentPostList extends MemberPageItem {
    /**
     * Each type carries the PostFromType that MemberPostAdapter reports for its rows. It is
     * Serializable so it can travel in the arguments bundle.
     */
    public enum MemberDetailType implements Serializable {
        MEMBER_PARTICIPATE_REWARD(HolderCreator.PostFromType.FROM_USER_LIKED_POST),
        MEMBER_PUBLISH_REWARDS(HolderCreator.PostFromType.FROM_USER_POST),
        MY_PARTICIPATES_REWARDS(HolderCreator.PostFromType.FROM_MY_LIKED_POST),
        MY_PUBLISH_REWARDS(HolderCreator.PostFromType.FROM_MY_POST);

        HolderCreator.PostFromType fromType;

        MemberDetailType(HolderCreator.PostFromType fromType) {
            this.fromType = fromType;
        }
    }

    @BindView(R.id.member_post_refresh_layout) SmartRefreshLayout refreshLayout;
    @BindView(R.id.member_post_recycler_view) RecyclerView recyclerView;
    @BindView(R.id.member_post_empty_view) CustomEmptyView emptyView;

    private Unbinder unbinder;
    private MemberDetailType detailType;
    private long memberId;
    private PostListModel model;
    private MemberPostAdapter adapter;

    /**
     * Both values go into the arguments so they survive re-creation of the fragment. initArguments
     * reads them back under the same keys.
     */
    public static FragmentPostList newInstance(long memberId, @Nonnull MemberDetailType detailType) {
        Bundle args = new Bundle();
        args.putSerializable("key_detail_type", detailType);
        args.putLong("key_member_id", memberId);
        FragmentPostList fragment = new FragmentPostList();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected View createContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_post_list, container, false);
        // Binding must come before setupRefresh and setupRecycler, which use the bound views.
        // initArguments must run before both, because both read detailType.
        unbinder = ButterKnife.bind(this, view);
        initArguments();
        setupRefresh();
        setupRecycler();
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    @Override
    public void onResume() {
        super.onResume();
        // The check matches all four types, so each resume reloads page one with a cursor reset in
        // the model and prepends the result.
        if (detailType.equals(MemberDetailType.MEMBER_PUBLISH_REWARDS)
                || detailType.equals(MemberDetailType.MEMBER_PARTICIPATE_REWARD)
                || detailType.equals(MemberDetailType.MY_PARTICIPATES_REWARDS)
                || detailType.equals(MemberDetailType.MY_PUBLISH_REWARDS)) {
            loadPosts(0);
        }
    }

    @Override
    protected void loadData() {

    }

    @Override
    public View getScrollableView() {
        return recyclerView;
    }

    private void initArguments() {
        if (getArguments() != null) {
            detailType = (MemberDetailType) getArguments().getSerializable("key_detail_type");
            memberId = getArguments().getLong("key_member_id");
        }
        // The view model is scoped to this fragment, so each FragmentPostList instance has its own
        // cursors.
        model = ViewModelProviders.of(this).get(PostListModel.class);
    }

    private void setupRecycler() {
        // The adapter is kept when the view is re-created; only the scale-in wrapper and the
        // layout manager are rebuilt around it.
        if (adapter == null) {
            adapter = new MemberPostAdapter(getActivity(), detailType);
        }
        jp.wasabeef.recyclerview.adapters.ScaleInAnimationAdapter animationAdapter = new jp.wasabeef.recyclerview.adapters.ScaleInAnimationAdapter(adapter);
        animationAdapter.setInterpolator(new OvershootInterpolator());
        recyclerView.setAdapter(animationAdapter);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        // Turning off the item animator leaves the scale-in effect of the wrapping adapter as the
        // only item animation.
        recyclerView.setItemAnimator(null);
        recyclerView.getRecycledViewPool().setMaxRecycledViews(1, 10);
    }

    @Override
    public void onPause() {
        super.onPause();
        onInvisible();
    }

    private void setupRefresh() {
        // Pull-to-refresh is off, and load-more fires only on a footer drag. Each drag calls
        // loadPosts(-1) to append the next page.
        refreshLayout.setEnableAutoLoadMore(false);
        refreshLayout.setEnableRefresh(false);
        refreshLayout.setOnLoadMoreListener(new com.scwang.smartrefresh.layout.listener.OnLoadMoreListener() {
            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshlayout) {
                loadPosts(-1);
            }
        });
        refreshLayout.setFooterMaxDragRate(1f);
        refreshLayout.setEnableLoadMore(true);

        // Picks the empty-state text and placeholder image by type, then shows the empty view at
        // once. It is hidden only after a non-empty page arrives.
        if (detailType != null) {
            switch (detailType) {
                case MY_PUBLISH_REWARDS:
                    emptyView.setEmptyContent("\u60a8\u8fd8\u6ca1\u6709\u53d1\u5e03\u4efb\u52a1\u60ac\u8d4f",
                            R.mipmap.image_empty_placeholder_2);
                    break;
                case MEMBER_PUBLISH_REWARDS:
                    emptyView.setEmptyContent("\u6682\u65e0\u6570\u636e", R.mipmap.image_empty_placeholder_2);
                    break;
                case MEMBER_PARTICIPATE_REWARD:
                case MY_PARTICIPATES_REWARDS:
                    emptyView.setEmptyContent("\u6682\u65e0\u6570\u636e", R.mipmap.image_empty_placeholder_3);
                    break;
            }
            emptyView.setEmptyViewType(CustomEmptyView.TYPE_TOP);
            emptyView.showEmpty();
        }
    }

    @Override
    public void refresh(ScrollableFragment.LoadCallback callback) {
        // The callback is signalled as soon as the request is started, not when the page arrives,
        // because loadPosts returns before the data does.
        loadPosts(0);
        if (callback != null) {
            callback.onLoadFinished();
        }
    }

    private void loadPosts(final int refresh) {
        // Nothing is requested when the model or type is missing or no user is logged in. In that
        // case the footer is not finished by any callback.
        if (model == null || detailType == null || !AccountManager.getInstance().isLoggedIn())
            return;
        model.loadPage(detailType, memberId, new PostListModel.PostCallback() {
            @Override
            public void onLoaded(List<IPostVisitable> posts, boolean hasMore) {
                // A null or empty page leaves the adapter untouched. Otherwise refresh 0 prepends
                // the page (passing true) and any other value appends it.
                if (adapter != null && posts != null && posts.size() > 0) {
                    if (refresh == 0) {
                        adapter.prependPosts(posts, true);
                    } else {
                        adapter.appendPosts(posts);
                    }
                }
                if (refreshLayout != null) {
                    refreshLayout.setEnableLoadMore(true);
                }
                // An empty page, or hasMore being false, marks the footer as having no more data.
                // Otherwise the empty view is hidden and the footer is reset for the next drag.
                if (posts.isEmpty() || !hasMore) {
                    refreshLayout.finishLoadMoreWithNoMoreData();
                } else {
                    if (emptyView != null) {
                        emptyView.hideEmpty();
                    }
                    refreshLayout.finishLoadMore();
                }
            }

            @Override
            public void onError() {
                // On failure the empty view is shown again and the footer loading state is
                // finished.
                if (emptyView != null) {
                    emptyView.showEmpty();
                }
                if (refreshLayout != null) {
                    refreshLayout.finishLoadMore();
                }
            }
        }, refresh);
    }

    @Override
    public void loadMore(ScrollableFragment.LoadCallback callback) {
        loadPosts(-1);
    }

    @Override
    public void clearData() {
        if (adapter != null) {
            adapter.clearPosts();
        }
    }

    @Override
    public void setMemberId(long mid) {
        memberId = mid;
    }

    /**
     * Installs a page fetched elsewhere: it prepends the posts, enables load-more according to
     * hasMore, stores cursorId in the model and records mid for later loads.
     */
    public void applyPage(long mid, List<IPostVisitable> posts, long cursorId, boolean hasMore) {
        if (adapter != null && posts != null) {
            adapter.prependPosts(posts, true);
        }
        if (refreshLayout != null) {
            refreshLayout.setEnableLoadMore(hasMore);
        }
        if (model != null) {
            model.setCursorId(cursorId);
        }
        memberId = mid;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void deletePost(PostDeletedEvent event) {
        if (adapter == null || event == null) return;
        adapter.removePost(event.id);
    }
}
