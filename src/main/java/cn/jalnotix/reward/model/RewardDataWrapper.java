/*
 * Carries one RewardDataBean in a public field, exactly as given to the constructor.
 */
package cn.jalnotix.reward.model;

import cn.jalnotix.reward.data.post.RewardDataBean;

public class RewardDataWrapper {
    public RewardDataBean data;

    public RewardDataWrapper(RewardDataBean data) {
        this.data = data;
    }
}
