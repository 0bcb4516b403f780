/*
 * Builds post row holders and maps a PostFromType to the choices that depend on which list shows
 * the post. create ignores viewType and always inflates the single reward item layout into a
 * RewardViewHolder. The static helpers give BaseViewHolder the member header type, the own-post
 * check and the tab name sent with follow requests.
 */
package cn.jalnotix.reward.ui.postlist;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import cn.jalnotix.reward.R;
import cn.jalnotix.reward.ui.postlist.weight.PostMemberView;

public class HolderCreator {

    public enum PostFromType {
        /**
         * fromValue is sent with like, dislike and follow requests and when opening the detail
         * screen. Several sources carry an empty string.
         */
        FROM_RECOMMEND("index"), FROM_PROFILE("user"), FROM_TOPIC("topicdetail"), FROM_DETAIL("detail"),
        FROM_MY_POST(""), FROM_MY_LIKED_POST(""), FROM_USER_POST(""), FROM_NOTIFICATION("msg_notification"),
        FROM_USER_LIKED_POST(""), FROM_BILLBOARD_BOSS("billboard_boss");

        public String fromValue;
        PostFromType(String fromValue){
            this.fromValue = fromValue;
        }
    }

    public static BaseViewHolder create(Activity activity, ViewGroup parent, int viewType, PostFromType type) {
        return createRewardHolder(activity, parent, type);
    }

    /**
     * Inflated with attachToRoot false, because RecyclerView attaches the row itself.
     */
    private static RewardViewHolder createRewardHolder(Activity activity, ViewGroup parent, PostFromType type) {
        return new RewardViewHolder(
                LayoutInflater.from(activity).inflate(R.layout.layout_reward_item, parent, false),
                activity, type);
    }

    /**
     * Returns null for every source except FROM_TOPIC and FROM_RECOMMEND, so callers must accept a
     * null view type. The feed offers follow (or cancel) and the "not interested" delete button.
     */
    static PostMemberView.ViewType resolveMemberViewType(PostFromType type, boolean followed) {
        PostMemberView.ViewType viewType = null;
        switch (type) {
            case FROM_TOPIC:
                viewType = PostMemberView.ViewType.MORE;
                break;
            case FROM_RECOMMEND:
                viewType = followed ? PostMemberView.ViewType.CANCEL_FOLLOW_AND_DELETE : PostMemberView.ViewType.FOLLOW_AND_DELETE;
                break;
        }
        return viewType;
    }

    /**
     * True for the four lists of posts written or liked by one member; there an avatar tap opens
     * the post.
     */
    static boolean isOwnPostType(PostFromType type) {
        return type.equals(PostFromType.FROM_MY_POST) || type.equals(PostFromType.FROM_MY_LIKED_POST)
                || type.equals(PostFromType.FROM_USER_POST) || type.equals(PostFromType.FROM_USER_LIKED_POST);
    }

    static String getTabName(PostFromType type) {
        // Null for any source other than topic and recommend, and that null is passed on to follow
        // and unfollow.
        String tabName = null;
        switch (type) {
            case FROM_TOPIC:
                tabName = "topic_detail";
                break;
            case FROM_RECOMMEND:
                tabName = "home_tab";
                break;
        }
        return tabName;
    }
}
