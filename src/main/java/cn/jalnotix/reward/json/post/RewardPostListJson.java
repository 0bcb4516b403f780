/*
 * Keeps the "rewardList" array as a raw fastjson JSONArray, along with a long "nextCB" value, and
 * leaves turning it into posts to PostListParser.parse.
 */
package cn.jalnotix.reward.json.post;

import cn.jalnotix.reward.data.IPostVisitable;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.annotation.JSONField;

import java.util.List;

public class RewardPostListJson {
    @JSONField(name = "nextCB")
    public long nextCB;

    @JSONField(name = "rewardList")
    public JSONArray jsonArray;

    /**
     * Parses the stored array again on every call; the result is not cached.
     */
    public List<IPostVisitable> parsePosts() {
        return PostListParser.parse(jsonArray);
    }
}
