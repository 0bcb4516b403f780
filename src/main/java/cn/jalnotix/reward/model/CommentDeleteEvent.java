/*
 * Wraps the id of a deleted comment, handing it to the IdBean constructor for storage.
 */
package cn.jalnotix.reward.model;

/**
 * Posted once the server has deleted a comment; the comment lists drop the row with that id.
 */
public class CommentDeleteEvent extends IdBean {
    public CommentDeleteEvent(long commentId) {
        super(commentId);
    }
}
