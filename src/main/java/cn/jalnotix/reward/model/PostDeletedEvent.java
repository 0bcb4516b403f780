package cn.jalnotix.reward.model;

/**
 * A deleted post (id); the post lists remove it.
 */
public class PostDeletedEvent {
    public long id;

    public PostDeletedEvent(long id) {
        this.id = id;
    }
}
