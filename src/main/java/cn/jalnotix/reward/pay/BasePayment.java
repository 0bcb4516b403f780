/*
 * Chains the three PaymentHandler steps into one flow: createOrder, then startPay with the
 * returned order info, then verifyPayment with the pay result. Each outcome ends in a single
 * onSuccess or onError on the PaymentFlowCallback. A progress HUD is shown only during
 * verification and is dismissed on either verification outcome.
 */
package cn.jalnotix.reward.pay;

import android.app.Activity;
import android.content.Context;

import cn.jalnotix.reward.pay.data.PayRequest;
import cn.jalnotix.reward.widget.dialog.ProgressHud;

public abstract class BasePayment implements PaymentHandler {

    public void pay(final Context context, PayRequest request,
                    final PaymentFlowCallback callback) {
        createOrder(request, new OrderRequestCallback() {
            @Override
            public void onSuccess(Object orderInfo) {
                startPay(context, orderInfo, new PayResultCallback() {
                    @Override
                    public void onSuccess(Object result) {
                        // The context is cast to Activity here, so pay needs an Activity; the HUD
                        // stays up until verification reports either way.
                        ProgressHud.show((Activity) context, "正在验证支付结果...");
                        verifyPayment(result, new VerifyCallback() {
                            @Override
                            public void onSuccess() {
                                callback.onSuccess();
                                ProgressHud.dismiss((Activity) context);
                            }

                            @Override
                            public void onFailure(String errMsg) {
                                callback.onError(errMsg);
                                ProgressHud.dismiss((Activity) context);
                            }
                        });
                    }

                    @Override
                    public void onFailure(String errMsg) {
                        // A failed pay step reports its message directly; no HUD has been shown
                        // yet, so there is nothing to dismiss.
                        callback.onError(errMsg);
                    }
                });
            }

            @Override
            public void onFailure() {
                // Order failures carry no detail, so a fixed message is reported instead.
                callback.onError("服务端订单返回失败，请稍后重试");
            }
        });
    }


    public interface PaymentFlowCallback {
        void onSuccess();

        void onError(String errMsg);
    }
}
