/*
 * Retrofit declarations for publishing. The whole reward goes as a JSON body and comes back as a
 * RewardDetailResponse. The category list needs only the mid query.
 */
package cn.jalnotix.reward.api.post;

import cn.jalnotix.reward.data.post.RewardCategory;
import cn.jalnotix.reward.data.post.RewardDetailResponse;

import com.alibaba.fastjson.JSONObject;

import retrofit2.http.Body;
import retrofit2.http.POST;
import retrofit2.http.Query;

import rx.Observable;

public interface PublishPostService {
    @POST("reward/publish")
    Observable<RewardDetailResponse> publishNewPost(
            @Body JSONObject publishRewardModel
    );

    @POST("reward/categoryList")
    Observable<RewardCategory> getRewardCategoryList(
            @Query("mid") long mid
    );
}
