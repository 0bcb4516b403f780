/*
 * Keeps an in-memory list of composed comment entries and feeds it to a RecyclerView, with one
 * UserCommentViewHolder per row inflated from the member comment item layout. Callers replace the
 * whole list with setComments, append a further batch with addComments and drop entries by comment
 * id with removeComment. Each change sends the matching RecyclerView notification, and all row
 * filling is left to the holder's bind method.
 */
package cn.jalnotix.reward.ui.user.comment;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import cn.jalnotix.reward.R;
import cn.jalnotix.reward.json.comment.CommentListJson;

import java.util.LinkedList;
import java.util.List;

/**
 * 类描述: 用户个人 评论内容 适配器
 */

public class UserCommentAdapter extends RecyclerView.Adapter {
    /**
     * Backing list owned by the adapter; callers' entries are copied into it with addAll, so the
     * caller's list object itself is never kept.
     */
    private List<CommentListJson.ComposeComment> comments;
    private Activity activity;

    UserCommentAdapter(Activity activity){
        this.activity = activity;
        comments = new LinkedList<>();
    }
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createCommentHolder(parent, viewType);
    }

    public UserCommentViewHolder createCommentHolder(ViewGroup parent, int viewType) {
        return new UserCommentViewHolder(
                LayoutInflater.from(activity).inflate(R.layout.layout_member_comment_item, parent, false),activity);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The cast holds because onCreateViewHolder only creates UserCommentViewHolder instances.
        bindCommentHolder((UserCommentViewHolder) holder, position);
    }

    public void bindCommentHolder(UserCommentViewHolder holder, int position) {
        holder.bind(comments.get(position));
    }

    @Override
    public int getItemCount() {
        // Guards the count against a null list, giving zero rows.
        return comments == null ? 0 : comments.size();
    }
    // 设置评论
    void setComments(List<CommentListJson.ComposeComment> comments) {
        // A null or empty list returns early, so it leaves the rows already shown in place instead
        // of clearing them.
        if (comments == null || comments.isEmpty()){
            return;
        }
        if (this.comments == null) {
            this.comments = new LinkedList<>();
        }
        this.comments.clear();
        this.comments.addAll(comments);
        notifyDataSetChanged();
    }
    //添加评论
    void addComments( List<CommentListJson.ComposeComment> comments) {
        if (comments == null || comments.isEmpty()){
            return;
        }
        if (this.comments == null) {
            this.comments = new LinkedList<>();
        }
        // The size before appending is the first inserted position, e.g. 10 existing rows plus 5
        // new ones gives notifyItemRangeInserted(10, 5).
        int pos = this.comments.size();
        this.comments.addAll(comments);
        notifyItemRangeInserted(pos, comments.size());
    }

    void removeComment(long commentId) {
        if (comments != null && !comments.isEmpty()) {
            for (int i = 0; i < comments.size(); i++) {
                // Entries are matched by comment id, and each match is removed and reported at the
                // index it had.
                if (comments.get(i).comment.commentId == commentId) {
                    comments.remove(i);
                    notifyItemRemoved(i);
                }
            }
        }
    }
}
