/*
 * Loads a member profile through MemberService. It pairs the requested profile user id with the
 * mid held by AccountManager.
 */
package cn.jalnotix.reward.api.member;

import cn.jalnotix.reward.account.AccountManager;
import cn.jalnotix.reward.common.network.ApiManager;
import cn.jalnotix.reward.ui.user.member.MemberDetailResponse;

import com.alibaba.fastjson.JSONArray;

import rx.Observable;

public class MemberClient {
    private MemberService service;
    private JSONArray defaultTypes;

    public MemberClient() {
        service = ApiManager.getInstance().create(MemberService.class);
        defaultTypes = new JSONArray();
        defaultTypes.add(1);
    }

    /**
     * The mid is read from AccountManager on every call and not cached, so each request uses
     * whatever account is current at that moment. The Observable has no schedulers attached.
     */
    public Observable<MemberDetailResponse> loadDetail(long profileUserId) {
        return service.loadDetail(
                AccountManager.getInstance().getMid(),
                profileUserId
        );
    }
}
