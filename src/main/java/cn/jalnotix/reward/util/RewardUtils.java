/*
 * Declares no fields or methods; the class body is empty.
 */
package cn.jalnotix.reward.util;

public class RewardUtils {
}
