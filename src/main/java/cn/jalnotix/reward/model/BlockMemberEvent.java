/*
 * Carries a member's blocked flag and a timestamp, both set by plain field assignment.
 */
package cn.jalnotix.reward.model;

/**
 * No constructor: blocked starts false and timestamp starts 0 until assigned.
 */
public class BlockMemberEvent {
    public boolean blocked;
    public long timestamp;
}
