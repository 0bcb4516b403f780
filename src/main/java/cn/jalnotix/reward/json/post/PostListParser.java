/*
 * A single stateless static method that converts each JSON object with fastjson's toJavaObject.
 */
package cn.jalnotix.reward.json.post;

import cn.jalnotix.reward.data.IPostVisitable;
import cn.jalnotix.reward.data.post.RewardDataBean;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * Turns the raw "rewardList" array of a post list reply into posts, in order. Every entry is a
 * reward post; null entries are skipped.
 */
public class PostListParser {

    public static List<IPostVisitable> parse(JSONArray array) {
        List<IPostVisitable> posts = new ArrayList<>();
        // A null array gives an empty, modifiable list, never null.
        if (array == null) {
            return posts;
        }
        for (int i = 0; i < array.size(); i++) {
            // For example, [a, null, b] yields two posts, a then b.
            JSONObject object = array.getJSONObject(i);
            if (object != null) {
                posts.add(object.toJavaObject(RewardDataBean.class));
            }
        }
        return posts;
    }
}
