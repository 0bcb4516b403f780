/*
 * Reuses PostListAdapter for member post lists and only supplies the post source, which comes from
 * the MemberDetailType given at construction.
 */
package cn.jalnotix.reward.ui.user.post;

import android.app.Activity;

import cn.jalnotix.reward.ui.postlist.HolderCreator;
import cn.jalnotix.reward.ui.postlist.PostListAdapter;

public class MemberPostAdapter extends PostListAdapter {
    private FragmentPostList.MemberDetailType detailType;

    MemberPostAdapter(Activity activity, FragmentPostList.MemberDetailType detailType) {
        super(activity);
        this.detailType = detailType;
    }

    @Override
    public HolderCreator.PostFromType getFromType() {
        // Reads the enum field directly, so detailType must be non-null when this is called.
        return detailType.fromType;
    }

}
