/*
 * Carries one newly created comment to EventBus subscribers.
 */
package cn.jalnotix.reward.ui.postdetail.fragment;

import cn.jalnotix.reward.data.CommentBean;

public class CommentEvent {
    public CommentBean comment;

    public CommentEvent(CommentBean comment) {
        this.comment = comment;
    }

}
