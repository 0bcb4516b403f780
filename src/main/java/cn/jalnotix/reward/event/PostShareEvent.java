/*
 * Adds no state; the post id and the share count are both held by ShareCountEvent.
 */
package cn.jalnotix.reward.event;

import cn.jalnotix.reward.model.ShareCountEvent;

/**
 * Post id was shared; count is its new share count.
 */
public class PostShareEvent extends ShareCountEvent {

    public PostShareEvent(long id, int shareCount) {
        super(id, shareCount);
    }
}
