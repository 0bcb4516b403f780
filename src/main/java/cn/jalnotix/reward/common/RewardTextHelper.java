/*
 * Maps numeric task status, reward type and level values to the Chinese labels shown to users.
 */
package cn.jalnotix.reward.common;

public class RewardTextHelper {

    /**
     * 根据任务状态返回描述
     */
    public static String statusText(int status) {
        // Any status not matched below, such as 0 or 4, keeps this abnormal-status label.
        String result = "状态异常";

        if (status == -1)
            result = "已删除";
        else if (status == 1)
            result = "任务取消";
        else if (status == 2)
            result = "审核未通过";
        else if (status == 3)
            result = "系统终止";
        else if (status == 10)
            result = "待支付";
        else if (status == 11)
            result = "待审核";
        else if (status == 12)
            result = "抢单中";
        else if (status == 13)
            result = "进行中";
        else if (status == 14)
            result = "已结束";

        return result;
    }

    /**
     * 悬赏分类文字
     *
     * @param type 悬赏分类 0全民抢单, 1竞价抢单
     */
    public static String rewardTypeText(int type) {
        // Only 1 gives the bidding label; 0 and every other value, such as 5, give the first
        // label.
        return type == 0 ? "全民抢单" : (type == 1 ? "竞价抢单" : "全民抢单");
    }

    public static String rewardLevelText(double level) {
        // 999.5 gives the first label and 1000 the second; only NaN, which fails both comparisons,
        // reaches the third.
        return level < 1000 ? "人级悬赏" : (level >= 1000 ? "天级悬赏" : "地级悬赏");
    }

    public static String hunterLevelText(double level) {
        // Uses the same thresholds and branches as rewardLevelText.
        return level < 1000 ? "人级猎人" : (level >= 1000 ? "天级猎人" : "地级猎人");
    }
}
