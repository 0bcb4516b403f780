/*
 * Runs an Alipay payment as the three steps that BasePayment.pay chains together. createOrder
 * fetches an order from PayApi and passes its aliOrderInfo string on; startPay runs the Alipay
 * PayTask off the main thread and reports success only for result status "9000"; verifyPayment
 * asks the server to confirm the stored order's trade number. The order field is the state these
 * steps share: createOrder clears it and sets it only when aliOrderInfo is non-empty, so
 * verifyPayment works only after a successful createOrder on the same instance. All callbacks are
 * delivered on the Android main thread.
 */
package cn.jalnotix.reward.pay;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import cn.jalnotix.reward.pay.api.PayApi;
import cn.jalnotix.reward.pay.data.OrderResponse;
import cn.jalnotix.reward.pay.data.PayRequest;
import cn.jalnotix.reward.pay.data.PayResult;

import com.alipay.sdk.app.PayTask;

import java.util.Map;

import rx.Observable;
import rx.Observer;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class AlipayPayment extends BasePayment {

    /**
     * Set by a successful createOrder and read by verifyPayment; null means no usable order.
     */
    OrderResponse order;

    @Override
    public void createOrder(PayRequest request, final OrderRequestCallback callback) {
        // Clearing first means a failed or still-pending request cannot leave verifyPayment a
        // trade number from an earlier order.
        order = null;
        PayApi.getInstance()
                .createAliPayOrder(request)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer() {
                    @Override
                    public void onNext(Object result) {
                        handleOrder((OrderResponse) result);
                    }

                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        callback.onFailure();
                    }

                    public void handleOrder(OrderResponse order) {
                        // An empty or null aliOrderInfo is treated as a failure even though the
                        // request returned; order stays null, so a later verifyPayment would fail
                        // too.
                        if (TextUtils.isEmpty(order.aliOrderInfo)) {
                            callback.onFailure();
                        } else {
                            // Stored before onSuccess so that verifyPayment, reached later in the
                            // flow, can read tradeNo.
                            AlipayPayment.this.order = order;
                            callback.onSuccess(order.aliOrderInfo);
                        }
                    }
                });
    }

    @Override
    public void startPay(final Context context, final Object orderInfo, final PayResultCallback callback) {
        // Wraps the payV2 call in an Observable so that it runs on an io thread, and its result is
        // handled on the main thread.
        Observable.create(new Observable.OnSubscribe() {
            @Override
            public void call(Object rxEmitter) {
                emit((Subscriber<? super Map<String, String>>) rxEmitter);
            }

            public void emit(Subscriber<? super Map<String, String>> rxEmitter) {
                // The context is cast to Activity, so startPay needs an Activity context or it
                // throws.
                final PayTask alipay = new PayTask((Activity) context);
                Map<String, String> result = alipay.payV2((String) orderInfo, true);
                rxEmitter.onNext(result);
                rxEmitter.onCompleted();
            }
        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer() {
                    @Override
                    public void onNext(Object rxEvent) {
                        handleResult((Map<String, String>) rxEvent);
                    }

                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                    }

                    public void handleResult(Map<String, String> result) {
                        PayResult payResult = new PayResult(result);
                        payResult.parse();
                        String resultStatus = payResult.getResultStatus();
                        // "9000" is the only status treated as success; any other value, including
                        // null, is passed to onFailure as the message text.
                        if (TextUtils.equals(resultStatus, "9000")) {
                            callback.onSuccess(payResult);
                        } else {
                            callback.onFailure(resultStatus);
                        }
                    }
                });
    }

    @Override
    public void verifyPayment(Object payResult, final VerifyCallback callback) {
        // Requires a stored order with a positive trade number; otherwise it fails at once without
        // any network call.
        if (order!=null && order.tradeNo>0L){
            PayApi.getInstance()
                    .confirmTrade(order.tradeNo)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Observer() {
                        @Override
                        public void onNext(Object str) {
                            handleVerified((String) str);
                        }

                        @Override
                        public void onCompleted() {

                        }

                        @Override
                        public void onError(Throwable e) {
                            // Prefers the throwable's own message and falls back to a fixed text
                            // when there is none.
                            if (e!=null && e.getMessage()!=null)
                                callback.onFailure(e.getMessage());
                            else
                                callback.onFailure("服务端验证支付失败");
                        }

                        public void handleVerified(String str) {
                            // The confirmation string itself is ignored; any emitted value counts
                            // as success.
                            callback.onSuccess();
                        }
                    });
        } else {
            callback.onFailure("获取订单返回结果有误");
        }
    }
}
