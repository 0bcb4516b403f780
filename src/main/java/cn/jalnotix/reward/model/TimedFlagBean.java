package cn.jalnotix.reward.model;

/**
 * No constructor: enabled starts false and timestamp starts 0 until assigned.
 */
public class TimedFlagBean {
    public boolean enabled;
    public long timestamp;
}
