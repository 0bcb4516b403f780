/*
 * Retrofit POST endpoints that TopicApi calls, one for the category list and one for paging topics
 * by mcid, both parsed as TypeTopicList.
 */
package cn.jalnotix.reward.api.topic;

import cn.jalnotix.reward.json.topic.TypeTopicList;

import com.alibaba.fastjson.JSONObject;

import retrofit2.http.Body;
import retrofit2.http.POST;

import rx.Observable;

public interface TypeTopicService {
    @POST("/topic/get_mcategories")
    Observable<TypeTopicList> loadTypeTopicDetail(@Body JSONObject json);

    @POST("/topic/get_list_by_mcid")
    Observable<TypeTopicList> appendTypeTopicList(@Body JSONObject json);
}
