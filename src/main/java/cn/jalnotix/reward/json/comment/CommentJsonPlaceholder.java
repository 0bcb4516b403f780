/*
 * Declares an empty public class in the comment json package, with no members.
 */
package cn.jalnotix.reward.json.comment;

public class CommentJsonPlaceholder {
}
