/*
 * Returns a fixed logo image file name as a constant string.
 */
package cn.jalnotix.reward.account.social;

public class ShareLogo {
   public static String getLogoFileName() {
       return "reward_logo.png";
   }
}
