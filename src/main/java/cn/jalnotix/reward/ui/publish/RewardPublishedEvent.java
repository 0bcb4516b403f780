/*
 * Holds one RewardDetailModel in a public field that the receiver can read or replace.
 */
package cn.jalnotix.reward.ui.publish;

import cn.jalnotix.reward.data.post.RewardDetailModel;

/**
 * Mutable wrapper around one RewardDetailModel. The field is public and can be reassigned.
 */
public class RewardPublishedEvent {

    public RewardDetailModel detail;

    public RewardPublishedEvent(RewardDetailModel detail) {
        this.detail = detail;
    }

}
