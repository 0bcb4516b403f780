/*
 * Publishes a new reward and loads reward categories. publishPost copies each PublishRewardModel
 * getter into a snake_case key of one JSON body and posts it to reward/publish. The category list
 * is requested with the mid from AccountManager.
 */
package cn.jalnotix.reward.api.post;

import cn.jalnotix.reward.account.AccountManager;
import cn.jalnotix.reward.common.network.ApiManager;
import cn.jalnotix.reward.data.post.PublishRewardModel;
import cn.jalnotix.reward.data.post.RewardCategory;
import cn.jalnotix.reward.data.post.RewardDetailResponse;

import com.alibaba.fastjson.JSONObject;

import rx.Observable;

public class PublishPostClient {
    private PublishPostService service;

    public PublishPostClient() {
        service = ApiManager.getInstance().create(PublishPostService.class);
    }

    public Observable<RewardDetailResponse> publishPost(PublishRewardModel model) {
        JSONObject request = new JSONObject();
        // The key strings are what the server receives. Renaming a model getter needs no change
        // here, but editing a key changes the request.
        request.put("category_id", model.getCategoryId());
        request.put("conditions", model.getConditions());
        request.put("content", model.getContent());
        // The image and video lists are stored as objects, and fastjson writes them as JSON
        // arrays.
        request.put("imgs", model.getImageList());
        request.put("is_private", model.getIsPrivate());
        request.put("is_urgent", model.getIsUrgent());
        request.put("latitude", model.getLatitude());
        request.put("longitude", model.getLongtitude());
        // mid comes from the model here, not from AccountManager as in getRewardCategoryList, so
        // the model must already hold the account id.
        request.put("mid", model.getMid());
        request.put("money", model.getMoney());
        request.put("money_mode", model.getMoneyMode());
        request.put("time_hope_finish", model.getTimeHomeFinish());
        request.put("title", model.getTitle());
        request.put("videos", model.getVideoList());
        request.put("address", model.getAddress());
        request.put("reward_mode", model.getRewardMode());
        return service.publishNewPost(request);
    }

    public Observable<RewardCategory> getRewardCategoryList() {
        // The mid is read on each call, so the list always matches the current account.
        return service.getRewardCategoryList(AccountManager.getInstance().getMid());
    }

}
