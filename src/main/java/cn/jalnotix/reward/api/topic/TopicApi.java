/*
 * Builds fastjson request bodies for the topic-category endpoints and hands them to a
 * TypeTopicService from ApiManager, returning its Observables.
 */
package cn.jalnotix.reward.api.topic;

import cn.jalnotix.reward.common.network.ApiManager;
import cn.jalnotix.reward.json.topic.TypeTopicList;

import com.alibaba.fastjson.JSONObject;

import rx.Observable;

public class TopicApi {
    private TypeTopicService typeTopicService = ApiManager.getInstance().create(TypeTopicService.class);

    /**
     * Loads the category list with fixed ver and ctype values, and adds no other parameters.
     */
    public Observable<TypeTopicList> getTypeTopicList() {
        JSONObject param = new JSONObject();
        param.put("ver", 110001);
        param.put("ctype", 0);
        return typeTopicService.loadTypeTopicDetail(param);
    }

    /**
     * Fetches one page of topics for an mcid; offset is passed through unchanged, so the caller
     * tracks where the next page starts.
     */
    public Observable<TypeTopicList> getTopicList(long mcid, long offset) {
        JSONObject param = new JSONObject();
        param.put("mcid", mcid);
        param.put("offset", offset);
        return typeTopicService.appendTypeTopicList(param);
    }
}
