/*
 * Shows the comments of one reward post in a list, with an empty placeholder until comments
 * arrive. loadComments fetches the first page on an IO thread and hands the result to the main
 * thread. There a non-empty page replaces the adapter's rows and hides the placeholder. While the
 * view exists, a comment created elsewhere arrives as a CommentEvent and is inserted at the top.
 * The view must be created before loadComments runs, because both loadComments and the event
 * handler use commentAdapter and emptyView, which createContentView sets up.
 */
package cn.jalnotix.reward.ui.postdetail.fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import cn.jalnotix.base.util.ToastUtil;
import cn.jalnotix.reward.R;
import cn.jalnotix.reward.api.post.RewardDetailClient;
import cn.jalnotix.reward.widget.CustomEmptyView;
import cn.jalnotix.reward.widget.headscroll.ScrollableFragment;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import rx.Subscriber;

/**
 * description 评论的fragment
 */
public class RewardCommentFragment extends ScrollableFragment {

    @BindView(R.id.boss_recycler_view)
    RecyclerView recyclerView;
    @BindView(R.id.boss_empty_view)
    CustomEmptyView emptyView;

    private CommentAdapter commentAdapter;
    /**
     * Set from nextCb of each non-empty page; an empty or failed page leaves it unchanged.
     */
    private long nextCursor; //游标
    private Unbinder unbinder;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    @Override
    protected View createContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View layout = inflater.inflate(R.layout.fragment_bill_boss, container, false);
        unbinder = ButterKnife.bind(this, layout);
        // The subscriber is registered when the view is created and unregistered when it is
        // destroyed, so a view created again registers again.
        EventBus.getDefault().register(this);
        initRecyclerView();
        initEmptyView();
        return layout;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    @Override
    protected void loadData() {
    }

    private void initRecyclerView() {
        commentAdapter = new CommentAdapter(getActivity());
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        recyclerView.setAdapter(commentAdapter);
        recyclerView.getRecycledViewPool().setMaxRecycledViews(0, 20);
        // With no item animator, notifyDataSetChanged redraws the rows at once, without change
        // animations.
        recyclerView.setItemAnimator(null);
    }

    private void initEmptyView() {
        emptyView.setEmptyContent("暂无评论", R.mipmap.image_empty_placeholder_5);
        // The placeholder starts visible and stays until a non-empty page loads or a new comment
        // arrives.
        emptyView.showEmpty();
    }

    /**
     * 加载评论列表数据: always the first page, so each detail load shows the newest comments.
     */
    public void loadComments(long rewardId) {
        RewardDetailClient client = new RewardDetailClient();
        // Cursor 0 asks for the first page. The request runs on an IO thread, and every callback
        // below runs on the main thread, where views and the adapter may be touched.
        client.appendComment(rewardId, 0).subscribeOn(rx.schedulers.Schedulers.io())
                .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread()).subscribe(new Subscriber() {
            @Override
            public void onNext(Object result) {
                handleCommentList((CommentListJson) result);
            }

            @Override
            public void onCompleted() {
            }

            @Override
            public void onError(Throwable err) {
                // A failed load shows the error as a toast and brings back the empty placeholder,
                // but leaves any rows already in the adapter.
                ToastUtil.showError(err);
                emptyView.showEmpty();
            }

            public void handleCommentList(CommentListJson json) {
                // A null or empty page changes nothing: the cursor, the rows and the placeholder
                // all keep their state.
                if (json != null && json.list != null && !json.list.isEmpty()) {
                    nextCursor = json.nextCb;
                    commentAdapter.replaceComments(json.list);
                    emptyView.hideEmpty();
                }
            }
        });
    }

    @Override
    public View getScrollableView() {
        return recyclerView;
    }

    @Override
    public void refresh(LoadCallback loadCallback) {
        // Nothing is reloaded here; the callback is told at once that loading finished, and
        // loadMore below does the same.
        loadCallback.onLoadFinished();
    }

    @Override
    public void loadMore(LoadCallback loadCallback) {
        loadCallback.onLoadFinished();
    }

    @Override
    public void clearData() {
    }

    /**
     * MAIN thread mode makes EventBus deliver this on the UI thread, which the view and adapter
     * calls need.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void createCommentEvent(CommentEvent event) {
        if (emptyView != null) {
            emptyView.hideEmpty();
        }
        commentAdapter.prependComment(event.comment);
    }
}
