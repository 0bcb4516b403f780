package cn.jalnotix.reward.pay.api;

import cn.jalnotix.reward.pay.data.OrderResponse;
import cn.jalnotix.reward.pay.data.WeixinOrder;

import retrofit2.a.o;
import retrofit2.a.t;

import rx.c_2;

/**
 * Endpoints for creating pay orders, confirming a trade and requesting a withdrawal. Each
 * parameter is sent under the name given in its annotation.
 */
public interface ThirdPayService {

    @o(a = "trade/pay")
    c_2<OrderResponse> getAliPayOrderInfo(
            @t(a = "type") int payType,
            @t(a = "amount") double amount,
            @t(a = "rewardId") long rewardId,
            @t(a = "appId") String appId
    );

    /**
     * Uses the same path as the Alipay call. The reply is read into WeixinOrder, which adds the
     * WeChat signing fields to OrderResponse.
     */
    @o(a = "trade/pay")
    c_2<WeixinOrder> getWeChatOrderInfo(
            @t(a = "type") int payType,
            @t(a = "amount") double amount,
            @t(a = "rewardId") long rewardId,
            @t(a = "appId") String appId
    );

    @o(a = "trade/confirm")
    c_2<String> notifyResult(
            @t(a = "tradeNo") long tradeNo
    );

    /**
     * @param amount           提现金额
     * @param name             真实姓名
     * @param alipayAccount    阿里支付号
     */
    @o(a = "trade/withdraw")
    c_2<String> withdrawByAli(
            @t(a = "amount") double amount,
            @t(a = "name") String name,
            @t(a = "aliAccount") String alipayAccount
    );
}
