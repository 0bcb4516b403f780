/*
 * Maps one comment page: fastjson fills list from commentList and nextCb from the field of the
 * same name, the cursor for the next page.
 */
package cn.jalnotix.reward.ui.postdetail.fragment;

import cn.jalnotix.reward.data.CommentBean;

import com.alibaba.fastjson.annotation.JSONField;

import java.util.List;

public class CommentListJson {
    @JSONField(name = "commentList")
    public List<CommentBean> list;
    @JSONField(name = "nextCB")
    public long nextCb;
}
