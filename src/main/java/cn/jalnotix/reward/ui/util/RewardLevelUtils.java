/*
 * Wraps RewardTextHelper's level text for an amount in brackets; the amount is passed on
 * unchanged.
 */
package cn.jalnotix.reward.ui.util;

import cn.jalnotix.reward.common.RewardTextHelper;

/**
 * Level of a reward amount as the publish screen shows it, in brackets, e.g. "(人级悬赏)".
 */
public class RewardLevelUtils {

    public static String getRewardLevel(double amount) {
        return "(" + RewardTextHelper.rewardLevelText(amount) + ")";
    }
}
