/*
 * Fetches both leaderboard lists through a BillBoardService created once per instance, passing the
 * current account mid and, for the reward list, the current coordinates.
 */
package cn.jalnotix.reward.api.billboard;

import cn.jalnotix.reward.account.AccountManager;
import cn.jalnotix.reward.common.RewardLocationManager;
import cn.jalnotix.reward.common.network.ApiManager;
import cn.jalnotix.reward.data.billboard.TopHunterBean;
import cn.jalnotix.reward.data.billboard.TopRewardBean;

import rx.Observable;

public class BillBoardApi {

    public BillBoardService service;

    public BillBoardApi() {
        service = ApiManager.getInstance().create(BillBoardService.class);
    }

    public Observable<TopHunterBean> fetchTopHunters() {
        return service.topHunter(AccountManager.getInstance().getMid());
    }

    public Observable<TopRewardBean> fetchTopRewards() {
        // Mid and coordinates are read when this method runs, not at subscription, so a reused
        // Observable keeps the old position.
        return service.topReward(AccountManager.getInstance().getMid(),
                String.valueOf(RewardLocationManager.getInstance().getLatitude()),
                String.valueOf(RewardLocationManager.getInstance().getLongitude()));
    }
}
