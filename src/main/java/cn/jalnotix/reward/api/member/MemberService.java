/*
 * Single Retrofit call fetching a profile. mid names the requesting account and profileUserId the
 * member shown, both sent as query parameters.
 */
package cn.jalnotix.reward.api.member;

import cn.jalnotix.reward.ui.user.member.MemberDetailResponse;

import retrofit2.http.POST;
import retrofit2.http.Query;

import rx.Observable;

public interface MemberService {
    @POST("user/account/profile")
    Observable<MemberDetailResponse> loadDetail(
            @Query("mid") long mid,
            @Query("profileUserId")  long profileUserId
    );
}
