package cn.jalnotix.reward.event;

/**
 * Asks the billboard pages to load their lists again.
 */
public class NavRefreshEvent {
}
