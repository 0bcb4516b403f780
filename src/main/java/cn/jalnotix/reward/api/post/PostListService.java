/*
 * Retrofit declarations for post and reward lists. The reward calls use query parameters and typed
 * responses. The slash-prefixed calls post a JSON body and return Object, leaving the reply
 * untyped. loadUserPublishRewards is overloaded: one form takes a body, the other takes mid,
 * publisherId and next_cb.
 */
package cn.jalnotix.reward.api.post;

import cn.jalnotix.reward.json.post.RewardPostListJson;
import cn.jalnotix.reward.json.post.UserRewardPostListJson;

import com.alibaba.fastjson.JSONObject;

import retrofit2.http.Body;
import retrofit2.http.POST;
import retrofit2.http.Query;

import rx.Observable;

public interface PostListService {
    /**
     * direction is passed through as a plain string with no check, and next_cb is the paging
     * cursor.
     */
    @POST("reward/recommendList")
    Observable<RewardPostListJson> loadRecommend(
            @Query("direction") String direction,
            @Query("next_cb") long cursor,
            @Query("type") int type,
            @Query("mid") long mid,
            @Query("latitude") String latitude,
            @Query("longitude") String longitude);


    /**
     * Returns Object, so callers get whatever the converter produces for an untyped target and
     * must inspect it themselves.
     */
    @POST("/user/posts")
    Observable<Object> loadUserPublishRewards(
            @Body JSONObject request
    );

    @POST("/user/likes")
    Observable<Object> loadMemberLikedPost(
            @Body JSONObject request
    );

    @POST("/topic/posts_list")
    Observable<Object> loadTopicPostList(
            @Body JSONObject request
    );

    @POST("user/account/participateRewards")
    Observable<UserRewardPostListJson> loadUserParticipateRewards(
            @Query("mid") long mid,
            @Query("participantId") long participantId,
            @Query("next_cb") long cursor
    );

    /**
     * Same path style and parameters as the participate call. Only the publisherId name and the
     * reward/account endpoint differ.
     */
    @POST("user/account/publishRewards")
    Observable<UserRewardPostListJson> loadUserPublishRewards(
            @Query("mid") long mid,
            @Query("publisherId") long publisherId,
            @Query("next_cb") long cursor
    );

}
