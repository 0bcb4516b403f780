package cn.jalnotix.reward.ui.postdetail;

/**
 * Posted once the boss confirmed a hunter's result. Declares no fields or methods.
 */
public class HunterConfirmedEvent {
}
