package cn.jalnotix.reward.model;

/**
 * Both values are set at construction and remain publicly writable afterwards.
 */
public class TimedStateBean {
    public long timestamp;
    public boolean enabled;

    public TimedStateBean(long timestamp, boolean enabled) {
        this.timestamp = timestamp;
        this.enabled = enabled;
    }
}
