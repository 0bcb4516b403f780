/*
 * Hands out a lazily created singleton that itself lazily creates and caches one AlipayPayment and
 * one WeixinPayment. Repeated lookups therefore return the same handler, together with the order
 * state it stores.
 */
package cn.jalnotix.reward.pay;

public class PaymentFactory {

    private static PaymentFactory instance;

    public static PaymentFactory getInstance() {
        if (instance == null)
            instance = new PaymentFactory();
        return instance;
    }

    AlipayPayment alipayPayment;
    WeixinPayment weixinPayment;

    /**
     * Only "alipay" in any letter case selects Alipay; every other value, including null, falls
     * back to WeChat.
     */
    public BasePayment getPayment(String payMethod) {
        if ("alipay".equalsIgnoreCase(payMethod)) {
            return getAlipayPayment();
        } else {
            return getWeixinPayment();
        }
    }

    private BasePayment getAlipayPayment() {
        if (alipayPayment == null)
            alipayPayment = new AlipayPayment();
        return alipayPayment;
    }

    private BasePayment getWeixinPayment() {
        if (weixinPayment == null)
            weixinPayment = new WeixinPayment();
        return weixinPayment;
    }

}
