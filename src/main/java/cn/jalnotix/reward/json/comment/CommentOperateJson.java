package cn.jalnotix.reward.json.comment;

/**
 * Reply of /review/like and /review/dislike.
 */
public class CommentOperateJson extends CommentLikeJson {
}
