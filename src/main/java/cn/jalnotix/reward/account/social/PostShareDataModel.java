package cn.jalnotix.reward.account.social;

import cn.jalnotix.reward.api.ApiConfig;
import cn.jalnotix.reward.data.post.RewardDataBean;

/**
 * Shares a reward post: its title and content, the post's share page, and the post id as the
 * reported share. A null thumbPath lets the platform helpers use the app logo.
 */
public class PostShareDataModel extends ShareDataModel {

    private final RewardDataBean post;
    private final String thumbPath;
    private final int sharePlatform;

    public PostShareDataModel(RewardDataBean post, String thumbPath, int sharePlatform) {
        this.post = post;
        this.thumbPath = thumbPath;
        this.sharePlatform = sharePlatform;
    }

    @Override
    public String getThumbPath() {
        return thumbPath;
    }

    @Override
    public String getTitleBy() {
        return post.title;
    }

    @Override
    public String getDescriptionBy() {
        return post.content;
    }

    @Override
    public String getTargetUrl() {
        return ApiConfig.buildShareUrl(post);
    }

    @Override
    public int getSharePlatformFlag() {
        return sharePlatform;
    }

    @Override
    public long getReportShareId() {
        return post.id;
    }
}
