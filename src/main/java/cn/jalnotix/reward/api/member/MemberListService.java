/*
 * Retrofit endpoints for fan and follow lists. The three slash-prefixed paths take a JSON body,
 * and Retrofit resolves them from the host root instead of under the base URL's path.
 * user/attention/list is relative to the base URL and uses query parameters.
 */
package cn.jalnotix.reward.api.member;

import cn.jalnotix.reward.data.billboard.TopHunterBean;
import cn.jalnotix.reward.json.member.MemberListJson;

import com.alibaba.fastjson.JSONObject;

import retrofit2.http.Body;
import retrofit2.http.POST;
import retrofit2.http.Query;

import rx.Observable;

public interface MemberListService {
    @POST("/attention/my_fans")
    Observable<MemberListJson> loadMyFans(
            @Body JSONObject request
    );


    @POST("/attention/my_atts")
    Observable<MemberListJson> loadMyFollow(
            @Body JSONObject request
    );

    @POST("/attention/user_fans")
    Observable<MemberListJson> loadUserFans(
            @Body JSONObject request
    );


    /**
     * userId is the member whose followed list is wanted; nextCb carries the paging cursor.
     */
    @POST("user/attention/list")
    Observable<TopHunterBean> loadUserFollow(
            @Query("userId") long userId,
            @Query("nextCb") long cursor
    );
}
