/*
 * Keeps an ordered list of post items for a RecyclerView and turns each one into a row holder. The
 * view type of a row is the item's localPostType, which onCreateViewHolder hands, together with
 * the subclass's getFromType, to HolderCreator to build the holder. Binding then passes the item
 * at that position to the holder. The prepend, append, remove and clear methods change the list
 * and then send the matching RecyclerView change notice.
 */
package cn.jalnotix.reward.ui.postlist;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;

import cn.jalnotix.reward.data.IPostVisitable;

import java.util.LinkedList;
import java.util.List;

public abstract class PostListAdapter extends RecyclerView.Adapter {
    protected Activity activity;
    protected List<IPostVisitable> posts;

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The cast holds for holders built by createPostHolder, which returns BaseViewHolder.
        bindPostHolder((BaseViewHolder) holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createPostHolder(parent, viewType);
    }

    public PostListAdapter(Activity activity) {
        this.activity = activity;
        posts = new LinkedList<>();
    }

    public abstract HolderCreator.PostFromType getFromType();

    public BaseViewHolder createPostHolder(ViewGroup parent, int viewType) {
        return HolderCreator.create(activity, parent, viewType, getFromType());
    }

    public void bindPostHolder(BaseViewHolder holder, int position) {
        holder.bind(posts.get(position));

    }

    @Override
    public int getItemViewType(int position) {
        // This value comes back to onCreateViewHolder as viewType, so it must be a type that
        // HolderCreator.create accepts.
        return posts.get(position).localPostType();
    }

    @Override
    public int getItemCount() {
        return posts == null ? 0 : posts.size();
    }


    public void prependPosts(List<IPostVisitable> newPosts, boolean clear) {
        if (posts == null) {
            posts = new LinkedList<>();
        }

        if (clear) {
            posts.clear();
        }
        // New posts go to the front: a cleared list is redrawn whole, else they are inserted.
        posts.addAll(0, newPosts);
        if (clear) {
            notifyDataSetChanged();
        } else {
            notifyItemRangeInserted(0, newPosts.size());
        }
    }

    public void clearPosts() {
        posts.clear();
        notifyDataSetChanged();
    }

    public void appendPosts(List<IPostVisitable> newPosts) {
        if (posts == null) {
            posts = new LinkedList<>();
        }

        // The old size is the first new index: with 5 posts and 3 new ones, the notice covers
        // positions 5 to 7.
        int startPosition = posts.size();
        posts.addAll(newPosts);
        notifyItemRangeInserted(startPosition, newPosts.size());
    }

    public void removePost(long postId) {
        if (posts != null && !posts.isEmpty()) {
            for (IPostVisitable post : posts) {
                if (post.getId() == postId) {
                    posts.remove(post);
                    // Leaving the loop right after remove keeps the for-each iterator from
                    // advancing over the changed list.
                    break;
                }
            }
        } else {
            return;
        }
        notifyDataSetChanged();
    }

    public List<IPostVisitable> getPosts() {
        return posts;
    }
}
