/*
 * Exposes a post's id, its topic id and a local type code; POST_NORMAL is 1.
 */
package cn.jalnotix.reward.data;

public interface IPostVisitable {
	int POST_NORMAL = 1;

	long getId();

	long getTopicId();

	/**
	 * @return 文章类型
	 */
	int localPostType();
}
