/*
 * Describes one page of a comment list as fastjson decodes it: entries under "list", a long under
 * the short key "t", and an integer "more". Each entry is a nested ComposeComment holding two
 * CommentBean objects and a RewardDataBean. The class does no paging itself; the fields are only
 * filled and read by callers.
 */
package cn.jalnotix.reward.json.comment;

import cn.jalnotix.reward.data.CommentBean;
import cn.jalnotix.reward.data.post.RewardDataBean;

import com.alibaba.fastjson.annotation.JSONField;

import java.util.List;

public class CommentListJson {

    @JSONField(name = "list")
    public List<ComposeComment> commentList;

    @JSONField(name = "t")
    public long timestamp;

    @JSONField(name = "more")
    public int more;


    /**
     * One list entry: the "review" comment together with the "preview" and "post"
     * objects.
     */
    public static class ComposeComment {
        @JSONField(name = "review")
        public CommentBean comment;

        @JSONField(name = "preview")
        public CommentBean parentComment;

        @JSONField(name = "post")
        public RewardDataBean post;
    }
}
