package cn.jalnotix.reward.ui.postdetail;

/**
 * The activity uses nick and commentId as the publisher's reply target.
 */
public interface CommentSubmitListener {

    void onSubmit(String nick, long commentId);
}
