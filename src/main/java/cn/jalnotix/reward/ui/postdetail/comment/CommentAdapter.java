/*
 * Feeds a comment detail list in which position 0 shows the head comment and each later position
 * shows one reply from an in-memory list. The activity sets the head with setComment, adds pages
 * of replies with appendComments and drops deleted replies with removeComment. The list shows
 * nothing until a head is set.
 */
package cn.jalnotix.reward.ui.postdetail.comment;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import cn.jalnotix.reward.R;
import cn.jalnotix.reward.data.CommentBean;
import cn.jalnotix.reward.data.post.RewardDataBean;
import cn.jalnotix.reward.ui.postdetail.ReplyListener;
import cn.jalnotix.reward.ui.postdetail.RewardCommentViewHolder;

import java.util.LinkedList;
import java.util.List;

import javax.annotation.Nonnull;

public class CommentAdapter extends RecyclerView.Adapter {

    private CommentBean comment;
    private RewardDataBean postData;
    private List<CommentBean> comments;
    private Activity activity;
    private ReplyListener listener;
    private String fromType;

    CommentAdapter(Activity activity) {
        this.activity = activity;
        comments = new LinkedList<>();
    }

    void setFromType(String fromType) {
        this.fromType = fromType;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new RewardCommentViewHolder(LayoutInflater.from(activity).inflate(R.layout.layout_comment_item_view, parent, false), activity);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        RewardCommentViewHolder commentHolder = (RewardCommentViewHolder) holder;
        switch (getItemViewType(position)) {
            case 1:
                // The head's sub-review count is zeroed on the bean itself before binding, so the
                // change stays in the shared object; the last flag is true only when fromType
                // equals "user_detail".
                comment.subReviewCount = 0;
                commentHolder.bindComment(comment, comment.commentId, postData,
                        true, fromType != null && fromType.equals("user_detail"));
                break;
            default:
                // Replies sit one slot after their list index, so position 3 binds
                // comments.get(2); only reply rows get the reply listener.
                commentHolder.bindComment(comments.get(position - 1), comment.commentId, postData, false, false);
                commentHolder.setReplyListener(listener);
                break;
        }
    }

    @Override
    public int getItemViewType(int position) {
        return position == 0 ? 1 : 0;
    }

    @Override
    public int getItemCount() {
        // Counts the head plus every reply: with no head the count is 0 even if replies are
        // loaded, and a head with 4 replies gives 5.
        return comment == null ? 0 : comments == null ? 1 : comments.size() + 1;
    }

    void setComment(@Nonnull CommentBean comment, RewardDataBean postData) {
        this.postData = postData;
        this.comment = comment;
        notifyDataSetChanged();
    }

    void appendComments(List<CommentBean> comments) {
        // Null or empty pages are ignored and trigger no refresh.
        if (comments != null && !comments.isEmpty()) {
            if (this.comments == null) {
                this.comments = new LinkedList<>();
            }
            this.comments.addAll(comments);
            notifyDataSetChanged();
        }
    }

    void removeComment(long commentId) {
        if (comments != null && !comments.isEmpty()) {
            for(int i = 0; i < comments.size(); i++) {
                if (comments.get(i).commentId == commentId) {
                    comments.remove(i);
                    // The adapter position is i + 1 because the head occupies position 0.
                    notifyItemRemoved(i + 1);
                }
            }
        }
    }

    void setListener(ReplyListener listener) {
        this.listener = listener;
    }
}
