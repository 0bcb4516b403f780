/*
 * Loads follower and followed-user lists. The fan lists post a JSON body with an offset, plus mid
 * when asking for another user's fans. loadUserFollow passes userId and a cursor as query
 * parameters and gets a TopHunterBean rather than a MemberListJson.
 */
package cn.jalnotix.reward.api.member;

import cn.jalnotix.reward.common.network.ApiManager;
import cn.jalnotix.reward.data.billboard.TopHunterBean;
import cn.jalnotix.reward.json.member.MemberListJson;

import com.alibaba.fastjson.JSONObject;

import rx.Observable;

public class MemberListClient {
    private MemberListService service;

    public MemberListClient() {
        service = ApiManager.getInstance().create(MemberListService.class);
    }

    public Observable<MemberListJson> loadMyFans(long offset) {
        JSONObject request = new JSONObject();
        request.put("offset", offset);
        return service.loadMyFans(request);
    }


    /**
     * Example: loadUserFans(42, 20) posts {"mid":42,"offset":20}.
     */
    public Observable<MemberListJson> loadUserFans(long mid, long offset) {
        JSONObject request = new JSONObject();
        request.put("mid", mid);
        request.put("offset", offset);
        return service.loadUserFans(request);
    }

    /**
     * cursor is sent under the query name nextCb, not next_cb as in the post list calls.
     */
    public Observable<TopHunterBean> loadUserFollow(long userId, long cursor) {
        return service.loadUserFollow(userId, cursor);
    }
}
