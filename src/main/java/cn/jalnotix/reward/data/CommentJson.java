/*
 * Wraps a single CommentBean, which fastjson binds to the JSON key "comment".
 */
package cn.jalnotix.reward.data;

import com.alibaba.fastjson.annotation.JSONField;

public class CommentJson {

    @JSONField(name = "comment")
    public CommentBean commentBean;
}
