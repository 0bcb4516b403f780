/*
 * Retrofit declarations for post actions. Every call except rewardShare posts a JSON body to a
 * slash-prefixed path, which Retrofit resolves from the host root and not under the base URL's
 * path. rewardShare uses the relative reward/share path with mid and rewardId queries.
 */
package cn.jalnotix.reward.api.post;

import cn.jalnotix.reward.json.ResultJson;
import cn.jalnotix.reward.json.post.PostLikeJson;
import cn.jalnotix.reward.json.topic.TopicReportTediumJson;

import com.alibaba.fastjson.JSONObject;

import retrofit2.http.Body;
import retrofit2.http.POST;
import retrofit2.http.Query;

import rx.Observable;

public interface PostOperateService {
    @POST("/report")
    Observable<ResultJson> reportPost(
            @Body JSONObject request);


    @POST("/recommend/block_topic")
    Observable<ResultJson> blockTopic(
            @Body JSONObject request
    );

    /**
     * Replies with TopicReportTediumJson instead of ResultJson, giving the body that reportTedium
     * builds a typed answer.
     */
    @POST("/post/disgust")
    Observable<TopicReportTediumJson> reportTedium(
            @Body JSONObject request
    );

    /**
     * Like and dislike both reply with PostLikeJson, while their cancel calls reply with
     * ResultJson.
     */
    @POST("/post/like")
    Observable<PostLikeJson> likePost(
            @Body JSONObject request
    );

    @POST("/post/cancel_like")
    Observable<ResultJson> cancelLike(
            @Body JSONObject request
    );


    @POST("/post/dislike")
    Observable<PostLikeJson> dislikePost(
            @Body JSONObject request
    );

    @POST("/post/cancel_dislike")
    Observable<ResultJson> cancelDislike(
            @Body JSONObject request
    );

    /**
     * The favor calls take the caller's body as given; this interface fixes no field names for
     * them.
     */
    @POST("/favor/addpost")
    Observable<ResultJson> collectPost(
            @Body JSONObject request
    );

    @POST("/favor/delpost")
    Observable<ResultJson> cancelCollectPost(
            @Body JSONObject requst
    );

    @POST("/post/delete")
    Observable<ResultJson> deletePost(
            @Body JSONObject request
    );

    /**
     * limitUser and removePost act inside a topic. Their body fields come wholly from the caller.
     */
    @POST("/topic/black_user")
    Observable<ResultJson> limitUser(
            @Body JSONObject request
    );

    @POST("/topic/delete_post_in_topic")
    Observable<ResultJson> removePost(
            @Body JSONObject request
    );

    /**
     * Unlike the calls above, the path is relative and both ids travel in the URL.
     * PostOperateClient maps its pid argument onto rewardId.
     */
    @POST("reward/share")
    Observable<ResultJson> rewardShare(
            @Query("mid") long mid,
            @Query("rewardId") long rewardId
    );

}
