/*
 * Wraps the payment HTTP service in one lazily created shared instance and turns app-level values
 * into the query parameters that service expects. The private constructor asks ApiManager once for
 * a ThirdPayService implementation. Every method delegates to it and returns its Observable
 * unchanged, so threading and error handling are left to the subscriber.
 */
package cn.jalnotix.reward.pay.api;

import cn.jalnotix.reward.common.network.ApiManager;
import cn.jalnotix.reward.pay.data.OrderResponse;
import cn.jalnotix.reward.pay.data.PayRequest;
import cn.jalnotix.reward.pay.data.WeixinOrder;
import cn.jalnotix.reward.pay.data.WithDrawOrder;

import com.alibaba.fastjson.JSON;

import rx.Observable;

public class PayApi {

    private static PayApi instance;

    /**
     * Builds the instance on the first call and returns the same one on later calls, so the
     * service is created only once.
     */
    public static PayApi getInstance() {
        if (instance == null) {
            instance = new PayApi();
        }
        return instance;
    }

    private ThirdPayService payService;

    private PayApi() {
        payService = ApiManager.getInstance().create(ThirdPayService.class);
    }

    public Observable<WeixinOrder> createWeChatOrder(PayRequest payRequest) {
        // Sends type 2 here and type 1 for Alipay below; both go to the same trade/pay path, so
        // only this number and the reply class differ.
        return payService.getWeChatOrderInfo(2, payRequest.amount, payRequest.rewardId, payRequest.appId);
    }

    public Observable<OrderResponse> createAliPayOrder(PayRequest payRequest) {
        return payService.getAliPayOrderInfo(1, payRequest.amount, payRequest.rewardId, payRequest.appId);
    }

    public Observable<String> confirmTrade(long tradeNo) {
        return payService.notifyResult(tradeNo);
    }

    /**
     * The int total is widened to double for the service's amount parameter; name and account are
     * sent as query values.
     */
    public Observable<String> withdraw(String name, String alipayNumber, int total, long mid) {
        WithDrawOrder order = new WithDrawOrder();
        order.aliAccount = alipayNumber;
        order.name = name;
        order.amount = total;

        JSON.toJSONString(order);
        return payService.withdrawByAli(total, name, alipayNumber);
    }
}
