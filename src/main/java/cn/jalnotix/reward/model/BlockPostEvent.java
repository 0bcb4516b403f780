/*
 * Wraps the id of a post to hide, storing it through the IdHolder constructor.
 */
package cn.jalnotix.reward.model;

/**
 * A post (id) the user no longer wants to see; the feed removes it.
 */
public class BlockPostEvent extends IdHolder {

    public BlockPostEvent(long id) {
        super(id);
    }
}
