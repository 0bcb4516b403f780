/*
 * Shows one comment with its replies and lets the user reply with text and pictures. start packs
 * the comment, its post and their ids into the Intent. onCreate binds the views, builds the
 * CommentAdapter and wires the toolbar, paging and reply box, then reads the extras, configures
 * the CommentDetailModel and loads the first page. The picked images drive both the send state and
 * the uploaded reply, and a sent reply is appended to the adapter. Later pages load when the user
 * drags up, and a CommentDeleteEvent removes a reply.
 */
package cn.jalnotix.reward.ui.postdetail.comment;

import android.app.Activity;
import android.arch.lifecycle.ViewModelProviders;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import cn.jalnotix.base.util.ToastUtil;
import cn.jalnotix.reward.R;
import cn.jalnotix.reward.data.CommentBean;
import cn.jalnotix.reward.data.post.RewardDataBean;
import cn.jalnotix.reward.model.CommentDeleteEvent;
import cn.jalnotix.reward.ui.base.BaseActivity;
import cn.jalnotix.reward.ui.picker.PhotoPicker;
import cn.jalnotix.reward.ui.postdetail.ReplyListener;
import cn.jalnotix.reward.ui.postdetail.weight.CommentPublisher;
import cn.jalnotix.reward.ui.postdetail.weight.CommentSelectImg;
import cn.jalnotix.reward.ui.postdetail.weight.CommonToolbar;
import cn.jalnotix.reward.ui.postdetail.weight.PressListener;
import cn.jalnotix.reward.ui.postdetail.weight.TouchListenerLayout;
import cn.jalnotix.reward.widget.CustomEmptyView;

import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.zhihu.matisse.ResultItem;

import java.io.Serializable;
import java.util.Collections;
import java.util.List;

import javax.annotation.Nonnull;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class CommentDetailActivity extends BaseActivity {

    @BindView(R.id.comment_detail_refresh)
    SmartRefreshLayout refreshLayout;
    @BindView(R.id.comment_detail_empty_view)
    CustomEmptyView emptyView;
    @BindView(R.id.comment_detail_recycler)
    RecyclerView recyclerView;
    @BindView(R.id.comment_detail_toolbar)
    CommonToolbar toolbar;
    @BindView(R.id.comment_detail_touch_listener)
    TouchListenerLayout listenerLayout;
    @BindView(R.id.comment_detail_image_list)
    CommentSelectImg imageListView;
    @BindView(R.id.comment_detail_publisher)
    CommentPublisher publisher;

    private RewardDataBean postData;
    private CommentBean comment;
    private long commentId;
    private Unbinder unbinder;

    private CommentDetailModel viewModel;
    private CommentAdapter adapter;

    /**
     * The extras are read back under the same keys by initAdapter and loadArguments; postData is
     * cast to Serializable so the Serializable overload of putExtra is used.
     */
    public static void start(Context context, CommentBean comment, long commentId,
                             RewardDataBean postData, long postId, @Nonnull String fromType) {
        Intent starter = new Intent(context, CommentDetailActivity.class);
        starter.putExtra("key_comment_data", comment);
        starter.putExtra("key_comment_id", commentId);
        starter.putExtra("key_post_data", (Serializable) postData);
        starter.putExtra("key_post_id", postId);
        starter.putExtra("key_from_type", fromType);
        context.startActivity(starter);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_comment_detail);
        unbinder = ButterKnife.bind(this);
        // The order matters. initAdapter creates the adapter that loadArguments fills, and all
        // three steps need the views bound just before.
        initAdapter();
        initListeners();
        loadArguments();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    private void initAdapter() {
        String fromType = getIntent().getStringExtra("key_from_type");
        adapter = new CommentAdapter(this);
        adapter.setFromType(fromType);
        adapter.setListener(new ReplyListener() {
            @Override
            public void onReply(String nick, long commentId) {
                if (publisher != null) {
                    publisher.setReplyTarget(nick, commentId);
                }
            }
        });
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setAdapter(adapter);
        // Item animations are off, so removals and full refreshes redraw without animating.
        recyclerView.setItemAnimator(null);
        // Keeps up to 16 recycled holders of view type 0, which are the reply rows.
        recyclerView.getRecycledViewPool().setMaxRecycledViews(0, 16);
    }

    private void initListeners() {

        toolbar.setDefaultTitle("评论详情");
        toolbar.setToolbarClickListener(new CommonToolbar.ToolbarClickListener() {
            @Override
            public void onToolbarClick(int action) {
                // Action 1 closes the screen. Action 2 opens the CommentLikeManager menu for the
                // current comment, which is the intent's copy or the loaded one and may still be
                // null.
                switch (action) {
                    case 1:
                        finish();
                        break;
                    case 2:
                        CommentLikeManager.getInstance().showMenu(CommentDetailActivity.this, comment);
                        break;
                }
            }
        });

        // Pull-to-refresh and auto paging are off, so refreshComments runs only when the user
        // drags the footer; load more is later switched on or off from the first page's hasMore.
        refreshLayout.setEnableAutoLoadMore(false);
        refreshLayout.setEnableRefresh(false);
        refreshLayout.setOnLoadMoreListener(new com.scwang.smartrefresh.layout.listener.OnLoadMoreListener() {
            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
                refreshComments();
            }
        });
        refreshLayout.setFooterMaxDragRate(1f);


        publisher.setCommentViewClickListener(new CommentPublisher.CommentActionListener() {

            @Override
            public void onIconClick() {
                pickImages();
            }

            @Override
            public void onSend(long replyId, String content) {
                // The reply carries whatever images the strip holds at that moment. On success the
                // reply goes to the end of the list, and the input, the picked images and the
                // strip are cleared.
                publisher.hideKeyboard(CommentDetailActivity.this);
                viewModel.sendReply(replyId, content, imageListView.getResultItemList(), new CommentDetailModel.ReplyCallback() {
                    @Override
                    public void onReplied(CommentBean reply) {
                        adapter.appendComments(Collections.singletonList(reply));
                        publisher.clearInput();
                        imageListView.getResultItemList().clear();
                        imageListView.setVisibility(View.GONE);
                    }

                    @Override
                    public void onError(Throwable error) {
                        // On failure the typed text and the images stay, so the user can send
                        // again.
                        ToastUtil.showError(error);
                    }
                });
            }
        });

        imageListView.setSelectViewClickListener(new CommentSelectImg.SelectViewClickListener() {
            @Override
            public void onItemClick(ResultItem item) {

            }

            @Override
            public void onChanged() {
                // Tells the publisher whether any image is picked, after every change to the
                // strip.
                publisher.updateSendState(!imageListView.getResultItemList().isEmpty());
            }
        });

        listenerLayout.setOnPressListener(new PressListener() {
            @Override
            public void onPress() {
                super.onPress();
                // A press anywhere on the touch layout hides the keyboard.
                publisher.hideKeyboard(CommentDetailActivity.this);
            }


        });

    }

    /**
     * Needs the adapter from initAdapter. A comment passed in the intent is shown at once, before
     * the server copy arrives. setParams then falls back to the raw extras when objects are
     * missing: without a comment it uses the id extra and status -47, and without postData it uses
     * the post id extra and type 1 instead of 0.
     */
    private void loadArguments() {
        postData = (RewardDataBean) getIntent().getSerializableExtra("key_post_data");
        comment = (CommentBean) getIntent().getSerializableExtra("key_comment_data");
        // Missing ids default to 0.
        commentId = getIntent().getLongExtra("key_comment_id", 0);
        long tmpPostId = getIntent().getLongExtra("key_post_id", 0);
        if (comment != null && adapter != null) {
            adapter.setComment(comment, postData);
        }

        // The model is scoped to this activity, so it survives a configuration change, but each
        // onCreate still resets its params and reloads the first page into a new adapter.
        viewModel = ViewModelProviders.of(this).get(CommentDetailModel.class);
        viewModel.setParams(comment == null ? commentId : comment.commentId,
                postData == null ? tmpPostId : postData.id,
                comment == null ? -47L : comment.status,
                postData == null ? 1 : 0,
                "ct");

        observeComments();
    }

    private void observeComments() {
        viewModel.loadFirstPage(new CommentDetailModel.CommentDetailCallback() {
            @Override
            public void onDetailLoaded(CommentBean commentBean, RewardDataBean postData, boolean replyStatus) {
                //设置悬赏数据
                if (adapter != null) {
                    // The server's comment and post replace the intent copies, both in the adapter
                    // and in the fields the toolbar menu reads; the reply flag is not used here.
                    adapter.setComment(commentBean, postData);
                }
                comment = commentBean;
                CommentDetailActivity.this.postData = postData;
            }

            @Override
            public void onCommentsLoaded(List<CommentBean> comments, boolean hasMore) {
                //设置评论列表信息
                if (adapter != null) {
                    adapter.appendComments(comments);
                }
                if (refreshLayout != null) {
                    // Drag-up paging is enabled only when the server reports more replies.
                    refreshLayout.setEnableLoadMore(hasMore);
                }
            }

            @Override
            public void onEmpty() {
                // A missing or failed first page shows the empty view only when no comment came
                // with the intent; otherwise that comment stays on screen alone.
                if (comment == null) {
                    emptyView.showEmpty();
                }
            }
        });
    }

    private void refreshComments() {
        // Later pages only add replies, so the detail callback is left empty.
        viewModel.loadNextPage(new CommentDetailModel.CommentDetailCallback() {
            @Override
            public void onDetailLoaded(CommentBean commentBean, RewardDataBean postData, boolean replyStatus) {

            }

            @Override
            public void onCommentsLoaded(List<CommentBean> comments, boolean hasMore) {
                if (adapter != null) {
                    adapter.appendComments(comments);
                }
                if (refreshLayout != null) {
                    // An empty page marks that there is no more data, while any non-empty page
                    // just stops the footer's loading state, whatever hasMore says.
                    if (comments.isEmpty()) {
                        refreshLayout.finishLoadMoreWithNoMoreData();
                    } else {
                        refreshLayout.finishLoadMore();
                    }
                }
            }

            @Override
            public void onEmpty() {
                // A null or failed page only stops the loading state, so the user can drag up to
                // retry.
                if (refreshLayout != null) {
                    refreshLayout.finishLoadMore();
                }
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Request code 0 is the one pickImages passes to PhotoPicker, and the picked items replace
        // the strip's list.
        if (requestCode == 0 && resultCode == Activity.RESULT_OK) {
            List<ResultItem> items = data.getParcelableArrayListExtra("extra_result_selection");
            if (imageListView != null) {
                imageListView.setResultItemList(items);
            }
        }
    }

    private void pickImages() {
        // When images are already picked, the picker is opened with them; otherwise it is opened
        // with none.
        List<ResultItem> items = imageListView == null ? null : imageListView.getResultItemList();
        if (items == null || items.isEmpty()) {
            PhotoPicker.pick(CommentDetailActivity.this, 0);
        } else {
            PhotoPicker.pick(CommentDetailActivity.this, 0, items);
        }
    }
    /**
     * Runs on the main thread and removes the deleted comment from the replies by its id.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onCommentDelete(CommentDeleteEvent data) {
        if (data != null && adapter != null) {
            adapter.removeComment(data.id);
        }
    }
}
