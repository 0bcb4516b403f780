/*
 * Declares the payment endpoints as a Retrofit interface that returns RxJava Observables. Every
 * call is a POST whose arguments travel as URL query parameters, with no request body. The two
 * order methods hit the same trade/pay path and differ only in the class the reply is decoded
 * into, so the type value is the only request difference between them.
 */
package cn.jalnotix.reward.pay.api;

import cn.jalnotix.reward.pay.data.OrderResponse;
import cn.jalnotix.reward.pay.data.WeixinOrder;

import retrofit2.http.POST;
import retrofit2.http.Query;

import rx.Observable;

public interface ThirdPayService {

    @POST(value = "trade/pay")
    Observable<OrderResponse> getAliPayOrderInfo(
            @Query(value = "type") int payType,
            @Query(value = "amount") double amount,
            @Query(value = "rewardId") long rewardId,
            @Query(value = "appId") String appId
    );

    @POST(value = "trade/pay")
    Observable<WeixinOrder> getWeChatOrderInfo(
            @Query(value = "type") int payType,
            @Query(value = "amount") double amount,
            @Query(value = "rewardId") long rewardId,
            @Query(value = "appId") String appId
    );

    @POST(value = "trade/confirm")
    Observable<String> notifyResult(
            @Query(value = "tradeNo") long tradeNo
    );

    /**
     * @param amount           提现金额
     * @param name             真实姓名
     * @param alipayAccount    阿里支付号
     */
    @POST(value = "trade/withdraw")
    Observable<String> withdrawByAli(
            @Query(value = "amount") double amount,
            @Query(value = "name") String name,
            @Query(value = "aliAccount") String alipayAccount
    );
}
