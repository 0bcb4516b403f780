/*
 * Adds no state; the topic id is handed unchanged to BlockTopicEvent's constructor, where
 * subscribers read it.
 */
package cn.jalnotix.reward.event;

import cn.jalnotix.reward.model.BlockTopicEvent;

/**
 * Posted when the user asks for less of topic id. It is a BlockTopicEvent, so the feed that
 * subscribes to that removes the topic's posts.
 */
public class TopicBlockEvent extends BlockTopicEvent {
    public TopicBlockEvent(long id) {
        super(id);
    }
}
