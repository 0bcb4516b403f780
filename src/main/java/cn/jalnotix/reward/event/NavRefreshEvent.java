package cn.jalnotix.reward.event;

import cn.jalnotix.reward.model.RewardNotice;

/**
 * Asks the billboard pages to load their lists again.
 */
public class NavRefreshEvent extends RewardNotice {
}
