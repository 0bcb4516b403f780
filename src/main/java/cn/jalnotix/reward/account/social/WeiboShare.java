/*
 * Wraps the Weibo SDK for single sign-on login and for sharing text with an image. One lazily
 * created instance builds the share API for APP_ID and registers the app. login keeps the
 * SsoHandler, so the host Activity must pass its activity results to handleActivityResult to
 * finish authorization. Sharing builds a multi-message, sends it with the saved access token, and
 * saves any new token the SDK returns.
 */
package cn.jalnotix.reward.account.social;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;

import cn.jalnotix.base.BaseApplication;

import com.sina.weibo.sdk.api.ImageObject;
import com.sina.weibo.sdk.api.TextObject;
import com.sina.weibo.sdk.api.WeiboMultiMessage;
import com.sina.weibo.sdk.api.share.IWeiboShareAPI;
import com.sina.weibo.sdk.api.share.SendMultiMessageToWeiboRequest;
import com.sina.weibo.sdk.api.share.WeiboShareSDK;
import com.sina.weibo.sdk.auth.AuthInfo;
import com.sina.weibo.sdk.auth.Oauth2AccessToken;
import com.sina.weibo.sdk.auth.WeiboAuthListener;
import com.sina.weibo.sdk.auth.sso.SsoHandler;
import com.sina.weibo.sdk.exception.WeiboException;

public class WeiboShare {

    /**
     * The same app id creates the share API and goes into every AuthInfo.
     */
    private static final String APP_ID = "YOUR_WEIBO_APP_ID";
    /**
     * Scope requested at login. Sharing builds its AuthInfo with an empty scope instead.
     */
    private static String followScope = "follow_app_official_microblog";

    private IWeiboShareAPI shareApi;

    /**
     * Set by login. While it is null, handleActivityResult ignores results.
     */
    private SsoHandler ssoHandler;

    private static WeiboShare instance;

    public static WeiboShare getInstance() {
        if (instance == null) {
            instance = new WeiboShare();
        }
        return instance;
    }

    /**
     * registerApp runs once, when the single instance is first built.
     */
    private WeiboShare() {
        shareApi = WeiboShareSDK.createWeiboAPI(BaseApplication.getAppContext(), APP_ID);
        shareApi.registerApp();
    }

    public void login(Activity activity, WeiboAuthListener listener) {
        AuthInfo info = new AuthInfo(activity, APP_ID, "http://sns.whalecloud.com/sina2/callback", followScope);
        ssoHandler = new SsoHandler(activity, info);

        ssoHandler.authorize(listener);
    }

    /**
     * Hands the activity result to the handler from the most recent login.
     */
    public void handleActivityResult(int requestCode, int resultCode, Intent data) {
        if (ssoHandler != null) {
            ssoHandler.authorizeCallBack(requestCode, resultCode, data);
        }
    }

    /**
     * Passes a null bitmap, so the image comes only from logoUrl.
     */
    public void share(Activity activity, String msg, String logoUrl) {
        shareMessage(activity, msg, null, logoUrl);
    }

    /**
     * Adds text only when msg is non-empty. A non-empty logoUrl takes precedence over the bitmap.
     * When the bitmap is used, it is recycled right after being wrapped, so the caller must not
     * reuse it.
     */
    private void shareMessage(final Activity activity, String msg, final Bitmap bitmap, String logoUrl) {
        WeiboMultiMessage message = new WeiboMultiMessage();
        if (!TextUtils.isEmpty(msg)) {
            message.textObject = buildTextObject(msg);
        }

        if (!TextUtils.isEmpty(logoUrl)) {
            message.imageObject = buildImageObject(logoUrl);
        } else if (bitmap != null) {
            message.imageObject = buildBitmapImageObject(bitmap);
            bitmap.recycle();
        }

        SendMultiMessageToWeiboRequest request = new SendMultiMessageToWeiboRequest();

        // Transaction id is the current time in milliseconds, for example "1700000000000".
        request.transaction = String.valueOf(System.currentTimeMillis());
        request.multiMessage = message;

        AuthInfo info = new AuthInfo(activity, APP_ID, "http://sns.whalecloud.com/sina2/callback", "");
        // Reads the saved token. If none is stored, an empty string is sent.
        Oauth2AccessToken accessToken = AccessTokenKeeper.readAccessToken(activity.getApplicationContext());

        String token = "";
        if (accessToken != null) {
            token = accessToken.getToken();
        }
        //Send request and init call back
        shareApi.sendRequest(activity, request, info, token, new WeiboAuthListener() {
            // SDK errors are ignored, so no failure reaches the caller.
            @Override
            public void onWeiboException(WeiboException e) {
            }

            @Override
            public void onComplete(Bundle bundle) {
                // Parses the token from the result bundle and saves it, so later shares send it.
                Oauth2AccessToken newToken = Oauth2AccessToken.parseAccessToken(bundle);
                AccessTokenKeeper.writeAccessToken(activity.getApplicationContext(), newToken);
            }

            @Override
            public void onCancel() {

            }
        });
    }

    private TextObject buildTextObject(String text) {
        TextObject object = new TextObject();
        object.text = text;
        return object;
    }

    private com.sina.weibo.sdk.api.ImageObject buildImageObject(String url) {
        com.sina.weibo.sdk.api.ImageObject object = new com.sina.weibo.sdk.api.ImageObject();
        // The string is used as the image's file path.
        object.imagePath = url;

        return object;
    }

    private com.sina.weibo.sdk.api.ImageObject buildBitmapImageObject(Bitmap bitmap) {

        com.sina.weibo.sdk.api.ImageObject object = new com.sina.weibo.sdk.api.ImageObject();
        object.setImageObject(bitmap);

        return object;
    }


}
