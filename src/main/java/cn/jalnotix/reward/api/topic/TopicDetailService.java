/*
 * Retrofit POST endpoints for loading a topic's detail and for following or unfollowing it, each
 * taking a fastjson body.
 */
package cn.jalnotix.reward.api.topic;

import cn.jalnotix.reward.json.ResponseJson;

import com.alibaba.fastjson.JSONObject;

import retrofit2.http.Body;
import retrofit2.http.POST;

import rx.Observable;

public interface TopicDetailService {
    /**
     * Returns an untyped Object, so the caller must convert the body itself.
     */
    @POST("/topic/detail_v2")
    Observable<Object> loadTopicDetail(@Body JSONObject json);

    @POST("/topic/attention")
    Observable<ResponseJson> followTopic(@Body JSONObject jsonObject);

    @POST("/topic/cancel_attention")
    Observable<ResponseJson> cancelFollowTopic(@Body JSONObject jsonObject);
}
