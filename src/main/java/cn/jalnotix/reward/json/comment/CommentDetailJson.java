/*
 * Fastjson fills it from one reply that holds the comment, a page of its replies and the post it
 * belongs to.
 */
package cn.jalnotix.reward.json.comment;

import cn.jalnotix.reward.data.CommentBean;
import cn.jalnotix.reward.data.post.RewardDataBean;

import com.alibaba.fastjson.annotation.JSONField;

import java.util.List;

/**
 * A comment with one page of its replies; "offset" is where the next page starts and "more" is 1
 * while there are more.
 */
public class CommentDetailJson {

    @JSONField(name = "review")
    public CommentBean comment;

    /**
     * Null when the reply has no "list" key, so check before iterating.
     */
    @JSONField(name = "list")
    public List<CommentBean> commentList;

    @JSONField(name = "post")
    public RewardDataBean postDataBean;

    /**
     * 1 when replies are closed.
     */
    @JSONField(name = "replyStatus")
    public int replyStatus;

    @JSONField(name = "more")
    public int more;

    @JSONField(name = "offset")
    public long offset;
}
