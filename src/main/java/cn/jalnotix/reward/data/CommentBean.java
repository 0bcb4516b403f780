/*
 * Fastjson maps the server's short keys onto these public fields by their JSONField names. The
 * class is Serializable, so a whole comment can travel as an Intent extra.
 */
package cn.jalnotix.reward.data;

import cn.jalnotix.reward.data.post.ServerImageBean;

import com.alibaba.fastjson.annotation.JSONField;

import java.io.Serializable;
import java.util.List;

/**
 * One comment (review) of a reward. A reply names the comment it answers in sourceId, with that
 * comment's author in sourceName and sourceMemberId.
 */
public class CommentBean implements Serializable {

    @JSONField(name = "id")
    public long commentId;

    @JSONField(name = "pid")
    public long postId;

    /**
     * Author's member id; sourceMemberId holds the replied-to author.
     */
    @JSONField(name = "mid")
    public long mid;

    @JSONField(name = "nickName")
    public String nickName;

    @JSONField(name = "avatar")
    public String avatarUrl;

    @JSONField(name = "review")
    public String reviewContent;

    /**
     * Null when the reply has no "imgs" key.
     */
    @JSONField(name = "imgs")
    public List<ServerImageBean> serverImages;

    /**
     * Seconds since the epoch.
     */
    @JSONField(name = "ct")
    public long createTime;

    /**
     * 1 liked, -1 disliked, 0 neither.
     */
    @JSONField(name = "liked")
    public int liked;

    /**
     * Vote totals as sent by the server; nothing in this class updates them.
     */
    @JSONField(name = "up")
    public int upCount;

    @JSONField(name = "down")
    public int downCount;

    @JSONField(name = "status")
    public int status;

    @JSONField(name = "god")
    public int isGod;

    /**
     * Number of replies under this comment, not the replies themselves.
     */
    @JSONField(name = "subReviews")
    public int subReviewCount;

    /**
     * Stays 0 when the key is absent, because a missing key leaves the long default.
     */
    @JSONField(name = "sourceId")
    public long sourceId;

    @JSONField(name = "sourceName")
    public String sourceName;

    @JSONField(name = "sourceMid")
    public long sourceMemberId;
}
