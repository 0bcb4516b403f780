/*
 * Wraps the follow and unfollow endpoints for the Android UI. The constructor gets a FollowService
 * from the shared ApiManager. Each method sends the target user id as the attentionUserId query
 * parameter and returns an Observable with its threading already set.
 */
package cn.jalnotix.reward.api.follow;

import cn.jalnotix.reward.common.network.ApiManager;
import cn.jalnotix.reward.json.ResultJson;

import com.alibaba.fastjson.JSONObject;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class FollowClient {
    private FollowService service;

    public FollowClient() {
        service = ApiManager.getInstance().create(FollowService.class);
    }

    public Observable<ResultJson> follow(long followUserId, String from) {
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("uid", followUserId);
        jsonObject.put("from", from);
        // The request runs on the IO scheduler and results arrive on the Android main thread.
        // Retrofit's Observable is cold, so nothing is sent until a caller subscribes.
        return service.follow(followUserId).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
    }

    public Observable<ResultJson> cancelFollow(long followUserId) {
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("uid", followUserId);
        // Same threading as follow, so subscribers may touch views directly in onNext and onError.
        return service.cancelFollow(followUserId).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
    }
}
