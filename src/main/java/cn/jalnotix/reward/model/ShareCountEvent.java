/*
 * Pairs a post id with its share count in a small mutable event object.
 */
package cn.jalnotix.reward.model;

/**
 * Both values are set at construction and remain publicly writable afterwards.
 */
public class ShareCountEvent {
    public long postId;
    public int count;

    public ShareCountEvent(long postId, int count) {
        this.postId = postId;
        this.count = count;
    }
}
