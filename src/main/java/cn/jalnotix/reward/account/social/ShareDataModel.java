package cn.jalnotix.reward.account.social;

/**
 * What ShareHelper needs to share something: texts, link, thumbnail, the platform (1 WeChat, 2
 * timeline, 3 Weibo, 4 Qzone, 5 QQ) and the id reported to the server.
 */
public abstract class ShareDataModel {

    public abstract String getThumbPath();

    public abstract String getTitleBy();

    public abstract String getDescriptionBy();

    public abstract String getTargetUrl();

    public abstract int getSharePlatformFlag();

    public abstract long getReportShareId();
}
