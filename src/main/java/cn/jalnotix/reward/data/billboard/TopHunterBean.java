/*
 * Holds one page of reward members parsed by fastjson, together with the nextCb value the server
 * sends alongside them.
 */
package cn.jalnotix.reward.data.billboard;

import cn.jalnotix.reward.data.post.RewardMember;

import com.alibaba.fastjson.annotation.JSONField;

import java.util.List;

public class TopHunterBean {

    @JSONField(name = "nextCb")
    public long nextCb;

    @JSONField(name = "memberList")
    public List<RewardMember> memberList;
}
