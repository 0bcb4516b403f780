/*
 * Pairs a member id with whether that member is followed, as a small mutable value object passed
 * between screens.
 */
package cn.jalnotix.reward.model;

/**
 * Both values are set at construction and remain publicly writable afterwards.
 */
public class FollowStateEvent {
    public long memberId;
    public boolean followed;

    public FollowStateEvent(long memberId, boolean followed) {
        this.memberId = memberId;
        this.followed = followed;
    }
}
