package cn.jalnotix.reward.ui.login;

import cn.jalnotix.reward.model.RewardSignal;

/**
 * Posted on EventBus (by AccountConfig.notifyUpdated) once a login or a change of the account has
 * been saved, so the screens that show the account reload it.
 */
public class LoginEvent extends RewardSignal {
}
