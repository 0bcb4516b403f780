package cn.jalnotix.reward.json.post;

import cn.jalnotix.reward.json.BaseJson;

/**
 * Reply of a post like or dislike.
 */
public class PostLikeJson extends BaseJson {
}
