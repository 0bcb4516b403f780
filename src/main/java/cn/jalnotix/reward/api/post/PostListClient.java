/*
 * Fetches reward lists. loadRecommend forwards all its arguments to reward/recommendList. The two
 * per-user lists add the mid from AccountManager ahead of the participant or publisher id and the
 * next_cb cursor. No schedulers are applied, so callers decide where the request runs and where
 * results arrive.
 */
package cn.jalnotix.reward.api.post;

import cn.jalnotix.reward.account.AccountManager;
import cn.jalnotix.reward.common.network.ApiManager;
import cn.jalnotix.reward.json.post.RewardPostListJson;
import cn.jalnotix.reward.json.post.UserRewardPostListJson;

import com.alibaba.fastjson.JSONArray;

import rx.Observable;

public class PostListClient {
    private PostListService service;
    private JSONArray defaultTypes;

    public PostListClient() {
        service = ApiManager.getInstance().create(PostListService.class);
        defaultTypes = new JSONArray();
        defaultTypes.add(1);
    }


    /**
     * userId travels as the mid query parameter, and lat and lng go as strings. A null coordinate
     * is left out of the URL, because Retrofit skips null query values.
     */
    public Observable<RewardPostListJson> loadRecommend(String direction, long cursor, int type, long userId, String lat, String lng) {
        return service.loadRecommend(direction, cursor, type, userId, lat, lng);
    }

    public Observable<UserRewardPostListJson> loadUserParticipateRewards(long participantId, long cursor) {
        return service.loadUserParticipateRewards(
                AccountManager.getInstance().getMid(),
                participantId,
                cursor
        );
    }

    /**
     * Calls the loadUserPublishRewards overload taking three longs, not the one taking a JSON
     * body.
     */
    public Observable<UserRewardPostListJson> loadUserPublishRewards(long publisherId, long cursor) {
        return service.loadUserPublishRewards(
                AccountManager.getInstance().getMid(),
                publisherId,
                cursor
        );
    }
}
