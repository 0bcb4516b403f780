/*
 * Retrofit GET calls that take a full runtime URL and emit the raw response body as text.
 */
package cn.jalnotix.reward.api.thirdparty;

import retrofit2.http.GET;
import retrofit2.http.Url;

import rx.Observable;

public interface ThirdPartyService {
    @GET
    Observable<String> getWXTokenInfo(@Url String url);

    @GET
    Observable<String> getAddress( @Url String url);
}
