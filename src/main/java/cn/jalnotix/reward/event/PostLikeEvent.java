/*
 * Carries only the post id, stored in the id field inherited from IdRecord.
 */
package cn.jalnotix.reward.event;

import cn.jalnotix.reward.model.IdRecord;

/**
 * The like state of post id changed on the server.
 */
public class PostLikeEvent extends IdRecord {

    public PostLikeEvent(long id) {
        this.id = id;
    }
}
