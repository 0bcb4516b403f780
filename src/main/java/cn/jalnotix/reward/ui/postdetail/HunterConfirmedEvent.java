/*
 * Holds no fields, so receivers can act only on its type.
 */
package cn.jalnotix.reward.ui.postdetail;

public class HunterConfirmedEvent {
}
