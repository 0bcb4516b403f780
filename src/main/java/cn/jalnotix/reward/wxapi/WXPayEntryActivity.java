/*
 * Screenless activity that passes its launching intent to WeChatHelper, with itself as the
 * handler, and then finishes. onResp turns a payment response into a success flag that is true
 * only for ERR_OK, and hands the flag and the raw code to the payment registered under the key
 * weixin.
 */
package cn.jalnotix.reward.wxapi;

import android.app.Activity;
import android.os.Bundle;

import cn.jalnotix.reward.account.social.WeChatHelper;
import cn.jalnotix.reward.pay.PaymentFactory;
import cn.jalnotix.reward.pay.WeixinPayment;

import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;

/**
 * WeChat answers a payment here; the answer goes to the WeChat payment that started it.
 */
public class WXPayEntryActivity extends Activity implements IWXAPIEventHandler {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		WeChatHelper.getInstance().handleIntent(getIntent(), this);

		finish();
	}

	@Override
	public void onReq(BaseReq req) {
	}

	@Override
	public void onResp(BaseResp baseResp) {
		((WeixinPayment) PaymentFactory.getInstance().getPayment("weixin"))
				.handlePayResult(baseResp.errCode == BaseResp.ErrCode.ERR_OK, baseResp.errCode);
	}
}
