/*
 * Plain fields filled by PayActivity.submit and read by PayApi's order methods.
 */
package cn.jalnotix.reward.pay.data;

public class PayRequest {
    public long userId;
    public double amount;
    public long rewardId;
    public String appId;
}
