/*
 * Implements the WeChat Pay steps for BasePayment.pay. createOrder requests an order from PayApi
 * and keeps it only when the response is a WeixinOrder. startPay builds a PayReq from that order
 * and sends it through WeChatHelper on a new thread. The outcome arrives later through
 * handlePayResult, which uses the callback that startPay saved. verifyPayment then confirms the
 * stored trade number with the server and gives up after 20 seconds. The order and payCallback
 * fields carry state between these calls, and a newer payment overwrites both.
 */
package cn.jalnotix.reward.pay;

import android.content.Context;
import android.text.TextUtils;

import cn.jalnotix.reward.account.social.WeChatHelper;
import cn.jalnotix.reward.pay.api.PayApi;
import cn.jalnotix.reward.pay.data.OrderResponse;
import cn.jalnotix.reward.pay.data.PayRequest;
import cn.jalnotix.reward.pay.data.WeixinOrder;

import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelpay.PayReq;

import java.util.concurrent.TimeUnit;

import rx.Observer;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class WeixinPayment extends BasePayment implements PaymentHandler {

    /**
     * Saved by startPay so that handlePayResult, called later from outside, can report the WeChat
     * outcome; each startPay call replaces it.
     */
    private PayResultCallback payCallback;

    /**
     * Not reset when a new createOrder starts, so an unsuccessful request leaves the previous
     * order in place for verifyPayment.
     */
    private OrderResponse order;

    @Override
    public void createOrder(PayRequest request, final OrderRequestCallback callback) {
        PayApi.getInstance()
                .createWeChatOrder(request)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer() {

                    @Override
                    public void onNext(Object o) {
                        handleOrder((OrderResponse) o);
                    }

                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        callback.onFailure();
                    }

                    public void handleOrder(OrderResponse orderResponse) {
                        // instanceof is already false for null; any OrderResponse that is not a
                        // WeixinOrder fails here.
                        if (orderResponse!=null && orderResponse instanceof WeixinOrder) {
                            order = orderResponse;
                            // The whole WeixinOrder is passed on as orderInfo, which is the type
                            // startPay checks for.
                            callback.onSuccess(orderResponse);
                        } else {
                            callback.onFailure();
                        }
                    }
                });
    }

    @Override
    public void verifyPayment(Object result, final VerifyCallback callback) {
        // Requires a stored order with a positive trade number; otherwise it fails at once without
        // a network call. The timeout comes after subscribeOn, so a confirmation slower than 20000
        // ms reaches onError, which reports the fallback text if the exception has no message.
        if (order!=null && order.tradeNo>0L) {
            PayApi.getInstance()
                    .confirmTrade(order.tradeNo)
                    .subscribeOn(Schedulers.io())
                    .timeout(20000L, TimeUnit.MILLISECONDS)
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Observer() {
                        @Override
                        public void onNext(Object str) {
                            handleVerified((String)str);
                        }

                        @Override
                        public void onCompleted() {

                        }

                        @Override
                        public void onError(Throwable e) {
                            if (e!=null && e.getMessage()!=null)
                                callback.onFailure(e.getMessage());
                            else
                                callback.onFailure("服务端验证支付失败");
                        }

                        public void handleVerified(String str) {
                            callback.onSuccess();
                        }
                    });
        } else {
            callback.onFailure("获取订单返回结果有误");
        }
    }

    /**
     * 发起微信支付
     */
    @Override
    public void startPay(final Context context, final Object orderInfo, PayResultCallback callback) {
        payCallback = callback;

        // If orderInfo is not a WeixinOrder, no request is sent and startPay reports nothing.
        if (orderInfo!=null && orderInfo instanceof WeixinOrder) {

            //调用微信支付接口
            new Thread(new Runnable() {
                public void run() {
                    WeixinOrder order = (WeixinOrder)orderInfo;

                    PayReq req = new PayReq();
                    // An empty appid or partnerid in the order falls back to a fixed constant.
                    if (TextUtils.isEmpty(order.appid))
                        req.appId = "YOUR_WECHAT_APP_ID";
                    else
                        req.appId = order.appid;

                    if (TextUtils.isEmpty(order.partnerid))
                        req.partnerId = "YOUR_WECHAT_PARTNER_ID";
                    else
                        req.partnerId = order.partnerid;

                    // packageValue is the same fixed "Sign=WXPay" for every request; the remaining
                    // fields are copied straight from the order.
                    req.packageValue = "Sign=WXPay";
                    req.prepayId = order.prepayid;
                    req.nonceStr = order.nonceStr;
                    req.timeStamp = order.timeStamp;
                    req.sign = order.sign;

                    WeChatHelper.getInstance().sendPayRequest(req);
                }
            }).start();
        }
    }

    /**
     * 处理支付结果
     * @param success  支付请求是否成功
     * @param errorCode 微信返回的错误码
     */
    public void handlePayResult(boolean success, int errorCode) {
        // Success needs all three: the success flag, a saved callback and ERR_OK. Any other case
        // with a callback reports the code; for example, errorCode -2 yields "微信支付失败,错误码: -2".
        // With no saved callback the result is dropped.
        if (success && payCallback!=null && errorCode==BaseResp.ErrCode.ERR_OK) {
            // Passes null as the result; verifyPayment ignores its argument and relies on the
            // stored order instead.
            payCallback.onSuccess(null);
        } else if (payCallback != null) {
            payCallback.onFailure("微信支付失败" + ",错误码: " + errorCode);
        }
    }
}
