/*
 * Backs the comment list with an in-memory LinkedList of CommentBean, one row per comment. Every
 * row is inflated from the same comment layout and bound by RewardCommentViewHolder. A whole page
 * arrives through replaceComments and a single new comment through prependComment, and both redraw
 * the full list.
 */
package cn.jalnotix.reward.ui.postdetail.fragment;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import cn.jalnotix.reward.R;
import cn.jalnotix.reward.data.CommentBean;
import cn.jalnotix.reward.data.post.RewardDataBean;
import cn.jalnotix.reward.ui.postdetail.RewardCommentViewHolder;

import java.util.LinkedList;
import java.util.List;

public class CommentAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private Activity activity;
    private List<CommentBean> comments;
    private RewardDataBean rewardData;

    public CommentAdapter(Activity fragmentActivity) {
        this.activity = fragmentActivity;
        comments = new LinkedList<>();
    }

    @Override
    public int getItemViewType(int position) {
        // Every position reports view type 1, so all rows share one recycled pool and the single
        // onCreateViewHolder path.
        return 1;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new RewardCommentViewHolder(LayoutInflater.from(activity)
                .inflate(R.layout.layout_comment_item_view, parent, false), activity);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The cast holds because onCreateViewHolder only ever creates RewardCommentViewHolder.
        RewardCommentViewHolder rewardCommentViewHolder = (RewardCommentViewHolder) holder;
        rewardCommentViewHolder.bindHeader(comments.get(position), rewardData, false);
    }

    @Override
    public int getItemCount() {
        return comments == null ? 0 : comments.size();
    }

    void replaceComments(List<CommentBean> comments) {
        // A null or empty list is ignored, so the rows already shown stay; a non-empty list
        // replaces all of them.
        if (comments != null && !comments.isEmpty()) {
            if (this.comments == null) {
                this.comments = new LinkedList<>();
            }
            this.comments.clear();
            this.comments.addAll(comments);
            notifyDataSetChanged();
        }

    }

    public void prependComment(CommentBean comment) {
        if (comments == null) {
            comments = new LinkedList<>();
        }
        // Index 0 puts the newest comment at the top, and on a LinkedList this insert does not
        // shift the other elements.
        comments.add(0, comment);
        notifyDataSetChanged();
    }
}
