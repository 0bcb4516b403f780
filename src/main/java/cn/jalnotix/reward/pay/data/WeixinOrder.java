/*
 * Inherits aliOrderInfo and tradeNo from OrderResponse and adds the WeChat fields. Where Java
 * names differ from the JSON keys, such as prepayid for "prepayId", the annotation decides the
 * mapping.
 */
package cn.jalnotix.reward.pay.data;

import com.alibaba.fastjson.annotation.JSONField;

public class WeixinOrder extends OrderResponse {
    @JSONField(name = "nonceStr")
    public String nonceStr;

    @JSONField(name = "prepayId")
    public String prepayid;

    @JSONField(name = "partnerId")
    public String partnerid;

    @JSONField(name = "sign")
    public String sign;

    @JSONField(name = "appid")
    public String appid;

    @JSONField(name = "timestamp")
    public String timeStamp;
}
