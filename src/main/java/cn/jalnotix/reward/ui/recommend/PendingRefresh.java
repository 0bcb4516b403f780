/*
 * Queues the reload flag and direction for the next pull-to-refresh to use once.
 */
package cn.jalnotix.reward.ui.recommend;

 class PendingRefresh {
    // 是否需要重新刷新
    boolean reload;
    // 是上拉还是下拉
    String direction;

    PendingRefresh(boolean reload, String direction) {
        this.reload = reload;
        this.direction = direction;
    }


}
