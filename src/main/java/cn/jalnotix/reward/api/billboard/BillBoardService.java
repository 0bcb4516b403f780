/*
 * Declares both leaderboard POST endpoints; every argument travels as a URL query parameter, not
 * as a request body.
 */
package cn.jalnotix.reward.api.billboard;

import cn.jalnotix.reward.data.billboard.TopHunterBean;
import cn.jalnotix.reward.data.billboard.TopRewardBean;

import retrofit2.http.POST;
import retrofit2.http.Query;

import rx.Observable;

public interface BillBoardService {
    /**
     * Having no leading slash, this path resolves under the base URL's own path.
     */
    @POST("billboard/boss/top_hunter_list")
    Observable<TopHunterBean> topHunter(@Query("mid") long mid);

    @POST("billboard/boss/top_reward_list")
    Observable<TopRewardBean> topReward(@Query("mid") long mid, @Query("latitude") String latitude
            , @Query("longitude") String longitude);
}
