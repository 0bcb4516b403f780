/*
 * Receives WeChat SDK callbacks: the activity hands its launching intent to WeChatHelper with
 * itself as the event handler, then closes, and routes each response to the share or login manager
 * by its type.
 */
package cn.jalnotix.reward.wxapi;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;

import cn.jalnotix.reward.account.social.WeChatHelper;
import cn.jalnotix.reward.common.manager.AppProvider;

import com.izuiyou.common.log.Logger;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;

public class WXEntryActivity extends Activity implements IWXAPIEventHandler {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		WeChatHelper.getInstance().handleIntent(getIntent(), this);

		// Finishes at once whatever the intent held; the activity sets no content of its own.
		finish();
	}

	@Override
	public void onReq(BaseReq req) {
		Logger.debug(req.openId);
	}

	@Override
	public void onResp(BaseResp baseResp) {
		Logger.info("baseResp.errCode: " + baseResp.errCode);
		Log.i("WXEntryActivity", "baseResp.errCode: " + baseResp.errCode);
		// Share responses go to the social share handler and auth responses to the social manager;
		// any other response type is only logged.
		if (baseResp instanceof SendMessageToWX.Resp) {
			AppProvider.getSocialShare().onWechatShareResp((SendMessageToWX.Resp) baseResp);
		} else if (baseResp instanceof SendAuth.Resp) {
			AppProvider.getSocialManager().onWechatResp((SendAuth.Resp) baseResp);
		}
	}
}
