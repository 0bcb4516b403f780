/*
 * Adapter for one navigation tag's recommend feed, built on PostListAdapter's posts list. A
 * refresh prepends posts and a load-more merges them by post id. Blocking a topic removes its
 * posts, and updateReward swaps a single row in place. Each change ends with a notify call so the
 * list redraws.
 */
package cn.jalnotix.reward.ui.recommend;

import android.app.Activity;

import cn.jalnotix.reward.data.IPostVisitable;
import cn.jalnotix.reward.data.navtag.NavigatorTag;
import cn.jalnotix.reward.data.post.RewardDataBean;
import cn.jalnotix.reward.ui.postlist.BaseViewHolder;
import cn.jalnotix.reward.ui.postlist.HolderCreator;
import cn.jalnotix.reward.ui.postlist.PostListAdapter;

import java.util.Iterator;
import java.util.List;

/**
 * 首页推荐列表的适配器：一个导航标签一份。刷新得到的帖子放在最前面，加载更多的帖子接在后面。
 */
public class RecommendAdapter extends PostListAdapter {

    private final NavigatorTag navTag;

    /** navTag: the tag whose feed this list shows; its rows name it when a post is put aside. */
    public RecommendAdapter(Activity activity, NavigatorTag navTag) {
        super(activity);
        this.navTag = navTag;
    }

    @Override
    public void bindPostHolder(BaseViewHolder holder, int position) {
        // Each row is bound with this adapter's navigation tag alongside its post.
        holder.bindWithTag(posts.get(position), navTag);
    }

    @Override
    public HolderCreator.PostFromType getFromType() {
        return HolderCreator.PostFromType.FROM_RECOMMEND;
    }

    /** 新帖子放到列表最前面，clear为true时先清空 */
    public void addPosts(List<IPostVisitable> newPosts, boolean clear) {
        if (clear) {
            posts.clear();
        }
        // The whole batch goes in at index 0 in its own order, ahead of the older posts.
        posts.addAll(0, newPosts);
        notifyDataSetChanged();
    }

    /** 加载更多：已有的同id帖子换成新的，其余接在后面 */
    public void replacePosts(List<IPostVisitable> newPosts) {
        if (newPosts == null) {
            return;
        }
        for (IPostVisitable post : newPosts) {
            // Linear search for each new post. If an id appears twice in the batch, the first copy
            // is appended and the second then replaces it.
            int index = indexOf(post.getId());
            if (index >= 0) {
                posts.set(index, post);
            } else {
                posts.add(post);
            }
        }
        notifyDataSetChanged();
    }

    /** 屏蔽话题：去掉该话题下的所有帖子 */
    public void removeTopicPosts(long topicId) {
        boolean removed = false;
        Iterator<IPostVisitable> iterator = posts.iterator();
        while (iterator.hasNext()) {
            if (iterator.next().getTopicId() == topicId) {
                iterator.remove();
                removed = true;
            }
        }
        if (removed) {
            notifyDataSetChanged();
        }
    }

    /** 用最新的悬赏数据刷新对应的一行 */
    public void updateReward(RewardDataBean data) {
        // Rows are matched by id; a reward whose id is not in the list is ignored.
        int index = indexOf(data.id);
        if (index >= 0) {
            posts.set(index, data);
            notifyItemChanged(index);
        }
    }

    /**
     * Returns the first index whose post id equals id, or -1.
     */
    private int indexOf(long id) {
        for (int i = 0; i < posts.size(); i++) {
            if (posts.get(i).getId() == id) {
                return i;
            }
        }
        return -1;
    }
}
