/*
 * Same shape as RewardPostListJson, except that the long cursor is read from the "next_cb" key;
 * posts are parsed from "rewardList" only when parsePosts is called.
 */
package cn.jalnotix.reward.json.post;

import cn.jalnotix.reward.data.IPostVisitable;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.annotation.JSONField;

import java.util.List;

public class UserRewardPostListJson {

    @JSONField(name = "next_cb")
    public long nextCB;

    @JSONField(name = "rewardList")
    public JSONArray jsonArray;

    /**
     * Delegates to PostListParser.parse on each call; nothing is cached.
     */
    public List<IPostVisitable> parsePosts() {
        return PostListParser.parse(jsonArray);
    }
}
