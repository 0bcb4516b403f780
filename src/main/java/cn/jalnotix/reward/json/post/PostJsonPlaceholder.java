/*
 * Declares an empty public class in the post json package, with no members.
 */
package cn.jalnotix.reward.json.post;

public class PostJsonPlaceholder {
}
