/*
 * Adds no state; the post id goes unchanged to BlockPostEvent's constructor, where subscribers
 * read it.
 */
package cn.jalnotix.reward.event;

import cn.jalnotix.reward.model.BlockPostEvent;

/**
 * Posted when the user marks post id as not interesting. It is a BlockPostEvent, so the feed that
 * subscribes to that removes the post.
 */
public class PostTediumEvent extends BlockPostEvent {
    public PostTediumEvent(long id) {
        super(id);
    }
}
