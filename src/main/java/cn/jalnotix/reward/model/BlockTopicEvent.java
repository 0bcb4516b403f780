/*
 * Wraps the id of a topic to see less of, storing it through the IdWrapper constructor.
 */
package cn.jalnotix.reward.model;

/**
 * A topic (id) the user wants less of; the feed removes that topic's posts.
 */
public class BlockTopicEvent extends IdWrapper {

    public BlockTopicEvent(long id) {
        super(id);
    }
}
