/*
 * Wraps the id of a deleted post through the IdEvent constructor.
 */
package cn.jalnotix.reward.model;

/**
 * A deleted post (id); the post lists remove it.
 */
public class PostDeletedEvent extends IdEvent {

    public PostDeletedEvent(long id) {
        super(id);
    }
}
