/*
 * Binds one page of members: the "list" array as MemberInfoBean objects, a long "offset" and an
 * integer "more".
 */
package cn.jalnotix.reward.json.member;

import cn.jalnotix.reward.data.member.MemberInfoBean;

import com.alibaba.fastjson.annotation.JSONField;

import java.util.List;

public class MemberListJson {

    @JSONField(name = "list")
    public List<MemberInfoBean> memberList;

    @JSONField(name = "offset")
    public long offset;

    @JSONField(name = "more")
    public int more;
}
