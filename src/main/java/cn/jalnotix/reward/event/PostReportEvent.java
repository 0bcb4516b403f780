/*
 * Hands the post id straight to ReportPostEvent's constructor and adds no state of its own.
 */
package cn.jalnotix.reward.event;

import cn.jalnotix.reward.model.ReportPostEvent;

/**
 * Posted when the user reports post id. It is a ReportPostEvent, so the feed that subscribes to
 * that removes the post.
 */
public class PostReportEvent extends ReportPostEvent {
    public PostReportEvent(long id) {
        super(id);
    }
}
