/*
 * Wraps the id of a reported post through the IdMessage constructor.
 */
package cn.jalnotix.reward.model;

/**
 * A reported post (id); the feed removes it.
 */
public class ReportPostEvent extends IdMessage {

    public ReportPostEvent(long id) {
        super(id);
    }
}
