/*
 * Holds the member list that fastjson parses from the response's memberList key.
 */
package cn.jalnotix.reward.ui.postdetail.confirm;

import cn.jalnotix.reward.data.post.RewardMember;

import com.alibaba.fastjson.annotation.JSONField;

import java.util.List;

public class ConfirmlistJson {

    @JSONField(name = "memberList")
    public List<RewardMember> list;

}
