package cn.jalnotix.reward.ui.publish;

import cn.jalnotix.reward.data.post.RewardDetailModel;

/**
 * Posted once an urgent reward is paid and published. The field is public and can be reassigned.
 */
public class RewardPublishedEvent {

    public RewardDetailModel detail;

    public RewardPublishedEvent(RewardDetailModel detail) {
        this.detail = detail;
    }

}
