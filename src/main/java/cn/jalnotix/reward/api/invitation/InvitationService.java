/*
 * Retrofit endpoints for invitation codes: fetching by device, binding a code to a device, and
 * creating one with no parameters. All values travel as query parameters. The bind call yields a
 * raw String.
 */
package cn.jalnotix.reward.api.invitation;

import retrofit2.http.POST;
import retrofit2.http.Query;

import rx.Observable;

public interface InvitationService {
    @POST("invitation/get")
    Observable<InvitationJson> invitaionGet(@Query("device") String device);

    @POST("invitation/bind")
    Observable<String> invitationBind(@Query("code") String code, @Query("device") String device);

    @POST("user/invitationCode")
    Observable<InvitationJson> createInvitation();
}
