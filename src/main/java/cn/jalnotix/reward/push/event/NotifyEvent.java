package cn.jalnotix.reward.push.event;

/**
 * Posted on EventBus when stored notifications change (synced or deleted), so lists and counts reload.
 */
public class NotifyEvent {
}
