/*
 * Has no members at all; only its class identity distinguishes an instance.
 */
package cn.jalnotix.reward.model;

public class RewardSignal {
}
