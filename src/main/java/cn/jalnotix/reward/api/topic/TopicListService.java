/*
 * Retrofit POST endpoints for the followed-topic list and the recommended-topic page; both return
 * untyped Objects for the caller to convert.
 */
package cn.jalnotix.reward.api.topic;

import com.alibaba.fastjson.JSONObject;

import retrofit2.http.Body;
import retrofit2.http.POST;

import rx.Observable;

public interface TopicListService {
    @POST("/topic/attention_list")
    Observable<Object> loadMyFollowTopic(@Body JSONObject jsonObject);

    @POST("/topic/recommend_page")
    Observable<Object> loadHotTopicList(@Body JSONObject jsonObject);

}
