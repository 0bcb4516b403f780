package cn.jalnotix.reward.model;

/**
 * A reported post (id); the feed removes it.
 */
public class ReportPostEvent {
    public long id;

    public ReportPostEvent(long id) {
        this.id = id;
    }
}
