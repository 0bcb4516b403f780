/*
 * Pay-order reply parsed by fastjson; tradeNo has the long type confirmTrade takes.
 */
package cn.jalnotix.reward.pay.data;

import com.alibaba.fastjson.annotation.JSONField;

public class OrderResponse {
    @JSONField(name = "aliOrderInfo")
    public String aliOrderInfo;
    @JSONField(name = "tradeNo")
    public long tradeNo;
}
