package cn.jalnotix.reward.model;

/**
 * A post (id) the user no longer wants to see; the feed removes it.
 */
public class BlockPostEvent {
    public long id;

    public BlockPostEvent(long id) {
        this.id = id;
    }
}
