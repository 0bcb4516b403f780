package cn.jalnotix.reward.model;

/**
 * A topic (id) the user wants less of; the feed removes that topic's posts.
 */
public class BlockTopicEvent {
    public long id;

    public BlockTopicEvent(long id) {
        this.id = id;
    }
}
