package cn.jalnotix.reward.model;

/**
 * Both values are set at construction and remain publicly writable afterwards.
 */
public class TimedCodeBean {
    public long timestamp;
    public int code;

    public TimedCodeBean(long timestamp, int code) {
        this.timestamp = timestamp;
        this.code = code;
    }
}
