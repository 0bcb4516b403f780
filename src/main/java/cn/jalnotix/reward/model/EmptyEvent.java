package cn.jalnotix.reward.model;

/**
 * Carries nothing. BaseActivity subscribes to it so that every activity has a subscriber method
 * and can register with EventBus.
 */
public class EmptyEvent extends RewardMarker {
}
