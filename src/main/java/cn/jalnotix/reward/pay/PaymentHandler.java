/*
 * Declares the three payment steps—create an order, start payment with that order info, and verify
 * the result—each reporting back through its own callback interface.
 */
package cn.jalnotix.reward.pay;

import android.content.Context;

import cn.jalnotix.reward.pay.data.PayRequest;

public interface PaymentHandler {
    void createOrder(PayRequest payRequest, OrderRequestCallback requestCallback);

    void startPay(Context context, Object orderInfo, PayResultCallback callback);

    void verifyPayment(Object payResult, VerifyCallback callback);

    interface PayResultCallback {
        void onSuccess(Object payResult);

        void onFailure(String errMsg);
    }

    interface VerifyCallback {
        void onSuccess();
        void onFailure(String errMsg);
    }

    interface OrderRequestCallback {
        void onSuccess(Object orderInfo);

        /**
         * Order failures carry no message; callers supply their own text.
         */
        void onFailure();
    }


}
