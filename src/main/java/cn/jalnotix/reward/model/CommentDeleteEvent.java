package cn.jalnotix.reward.model;

/**
 * Posted once the server has deleted a comment. It is an IdBeanF, so the comment lists that
 * subscribe to IdBeanF receive it.
 */
public class CommentDeleteEvent extends IdBeanF {
    public CommentDeleteEvent(long commentId) {
        super(commentId);
    }
}
