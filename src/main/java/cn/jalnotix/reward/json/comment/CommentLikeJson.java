package cn.jalnotix.reward.json.comment;

import cn.jalnotix.reward.json.BaseJson;

/**
 * Reply of a comment like or dislike, as CommentLikeManager takes it.
 */
public class CommentLikeJson extends BaseJson {
}
