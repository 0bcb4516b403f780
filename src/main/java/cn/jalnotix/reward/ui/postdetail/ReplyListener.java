/*
 * One callback carrying a nick and a comment id for a reply.
 */
package cn.jalnotix.reward.ui.postdetail;

/**
 * The activity uses nick and commentId as the publisher's reply target.
 */
public interface ReplyListener {

    void onReply(String nick, long commentId);
}
