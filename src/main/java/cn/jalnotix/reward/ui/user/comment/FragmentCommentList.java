/*
 * Shows one member's comments in a RecyclerView with a footer that loads further pages. loadData
 * must run first, since it creates the CommentListModel that both refresh and loadMore use. The
 * model holds the paging cursor, so a refresh resets it and each loadMore advances it. refresh
 * replaces the adapter's list, switches the empty view and enables the footer only when the server
 * reports more pages. loadMore appends a page and closes the footer.
 */
package cn.jalnotix.reward.ui.user.comment;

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

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import cn.jalnotix.reward.R;
import cn.jalnotix.reward.json.comment.CommentListJson;
import cn.jalnotix.reward.model.CommentDeleteEvent;
import cn.jalnotix.reward.ui.user.MemberPageItem;
import cn.jalnotix.reward.widget.CustomEmptyView;
import cn.jalnotix.reward.widget.headscroll.ScrollableFragment;

import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Member page tab listing one member's comments. The first page loads from loadData, more pages
 * load through the refresh layout listener, and deletions arrive as EventBus events.
 */
public class FragmentCommentList extends MemberPageItem {

    @BindView(R.id.member_comment_refresh_layout)
    SmartRefreshLayout refreshLayout;
    @BindView(R.id.member_comment_empty_view)
    CustomEmptyView emptyView;
    @BindView(R.id.member_comment_list)
    RecyclerView recyclerView;

    /**
     * Set in createContentView and used in onDestroyView, so onDestroyView relies on the content
     * view having been created.
     */
    private Unbinder unbinder;
    private UserCommentAdapter adapter;

    /**
     * Stays 0 when the fragment has no arguments, until setMemberId assigns it.
     */
    private long memberId;
    private CommentListModel model;

    /**
     * The member id goes into the arguments under "key_member_id", which onCreate reads back.
     */
    public static FragmentCommentList newInstance(long memberId) {
        Bundle args = new Bundle();
        args.putLong("key_member_id", memberId);
        FragmentCommentList fragment = new FragmentCommentList();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The isRegistered check keeps the fragment from registering twice, which EventBus rejects
        // with an exception.
        if(!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        if(EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if(getArguments() != null) {
            memberId = getArguments().getLong("key_member_id");
        }
    }

    @Override
    protected View createContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_comment_list, container, false);
        unbinder = ButterKnife.bind(this, view);
        initRecyclerView();
        initRefreshLayout();
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Unbinding sets refreshLayout, emptyView and recyclerView to null while requests may
        // still be in flight, which is why the model callbacks check these fields before use; a
        // second unbind throws IllegalStateException.
        unbinder.unbind();
    }

    @Override
    protected void loadData() {
        
        // The model is created here, so any refresh call made before loadData does nothing.
        model = ViewModelProviders.of(this).get(CommentListModel.class);
        refresh(null);
    }

    @Override
    public View getScrollableView() {
        return recyclerView;
    }

    @Override
    public void refresh(final ScrollableFragment.LoadCallback callback) {
        
        if(model != null) {
            model.loadComments(memberId, new CommentListModel.CommentListCallback() {
                @Override
                public void onLoaded(List<CommentListJson.ComposeComment> comments, boolean hasMore) {
                    if(adapter != null) {
                        adapter.setComments(comments);
                    }
                    if(emptyView != null) {
                        emptyView.hideEmpty();
                    }
                    if(refreshLayout != null) {
                        // The footer can only be enabled here, after loadData created the model,
                        // so loadMore never runs with a null model.
                        refreshLayout.setEnableLoadMore(hasMore);
                    }
                    // The callback is null when called from loadData. When given, it is told once
                    // the load finishes, whether it returned data, nothing, or an error.
                    if(callback != null) {
                        callback.onLoadFinished();
                    }
                }

                @Override
                public void onEmpty() {
                    if(emptyView != null) {
                        emptyView.showEmpty();
                    }
                    if(callback != null) {
                        callback.onLoadFinished();
                    }
                }
            });
        }

    }

    @Override
    public void loadMore(ScrollableFragment.LoadCallback callback) {

    }

    @Override
    public void clearData() {

    }

    @Override
    public void setMemberId(long memberId) {
        this.memberId = memberId;
    }

    private void initRecyclerView() {
        adapter = new UserCommentAdapter(getActivity());
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        recyclerView.setAdapter(adapter);
        // Without an item animator, list updates such as removals appear at once, with no
        // animation.
        recyclerView.setItemAnimator(null);
        // Lets the pool keep up to 10 spare item views of view type 0 for reuse.
        recyclerView.getRecycledViewPool().setMaxRecycledViews(0, 10);
    }

    private void initRefreshLayout() {
        // With auto load-more off, the next page loads only when the user drags the footer;
        // pull-to-refresh is off because reloading goes through refresh instead.
        refreshLayout.setEnableAutoLoadMore(false);
        refreshLayout.setEnableRefresh(false);
        refreshLayout.setOnLoadMoreListener(new com.scwang.smartrefresh.layout.listener.OnLoadMoreListener() {
            @Override
            public void onLoadMore(@NonNull RefreshLayout layout) {
                loadMore();
            }
        });
        // Limits how far the footer can be dragged to 1 times its own height.
        refreshLayout.setFooterMaxDragRate(1f);

        emptyView.setEmptyContent("看帖不发言，泡妞没有钱", R.mipmap.image_empty_placeholder_3);
        emptyView.setEmptyViewType(CustomEmptyView.TYPE_TOP);
    }

    private void loadMore() {
        model.loadMoreComments(memberId, new CommentListModel.CommentListCallback() {
            @Override
            public void onLoaded(List<CommentListJson.ComposeComment> comments, boolean hasMore) {
                if(adapter != null) {
                    adapter.addComments(comments);
                }
                if(refreshLayout != null) {
                    // Example: a page of 10 comments with more == 1 just closes the footer so it
                    // can be dragged again, while an empty page or hasMore false marks the list as
                    // having no more data and stops further load-more.
                    if(!comments.isEmpty() && hasMore) {
                        refreshLayout.finishLoadMore();
                    } else {
                        refreshLayout.finishLoadMoreWithNoMoreData();
                    }
                }
            }

            @Override
            public void onEmpty() {
                // A null response or an error only closes the footer, so the user can drag again
                // for the same page, because the model's cursor did not move.
                if(refreshLayout != null) {
                    refreshLayout.finishLoadMore();
                }
            }
        });
    }

    /**
     * Runs on the main thread, so the adapter changes on the UI thread whichever thread posted the
     * event; events arrive only between onAttach and onDetach.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void deleteComment(CommentDeleteEvent bean) {
        if(adapter != null && bean != null) {
            adapter.removeComment(bean.id);
        }
    }
}
