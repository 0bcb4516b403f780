/*
 * Retrofit declaration of the follow and unfollow calls. Both POST with no body and carry the
 * target user only as the attentionUserId query parameter.
 */
package cn.jalnotix.reward.api.follow;

import cn.jalnotix.reward.json.ResultJson;

import retrofit2.http.POST;
import retrofit2.http.Query;

import rx.Observable;

public interface FollowService {
    @POST("user/attention/add")
    Observable<ResultJson> follow(@Query("attentionUserId") long targetId);


    @POST("user/attention/cancel")
    Observable<ResultJson> cancelFollow(@Query("attentionUserId") long targetId);
}
