/*
 * Wraps one WeChat API object, created and registered on first getInstance, for webpage sharing,
 * auth requests, payment requests and routing incoming callback intents. shareWebpage builds a
 * webpage message with texts cut to 140 characters and a thumbnail of at most 96 pixels a side,
 * then sends it to chat or the timeline. sendAuthRequest stores a random state that isAuthState
 * later compares with the state in the auth response. Share and auth requests are dropped with a
 * toast when WeChat is not installed.
 */
package cn.jalnotix.reward.account.social;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.text.TextUtils;
import android.util.Log;

import cn.jalnotix.base.BaseApplication;
import cn.jalnotix.base.util.ToastUtil;

import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.util.UUID;

public class WeChatHelper {
    private static WeChatHelper instance;

    private IWXAPI api;
    /**
     * Null until the first auth request; each sendAuthRequest replaces it, so an answer to an
     * older request no longer matches.
     */
    private String authState;

    private WeChatHelper() {
        api = WXAPIFactory.createWXAPI(BaseApplication.getAppContext(), "YOUR_WECHAT_APP_ID", false);
        api.registerApp("YOUR_WECHAT_APP_ID");
    }

    public static WeChatHelper getInstance() {
        if (instance == null) {
            instance = new WeChatHelper();
        }
        return instance;
    }

    /**
     * The qzone flag picks the timeline scene and there uses description as the title too;
     * ShareHelper relies on this by passing a null title for timeline shares.
     */
    public void shareWebpage(boolean qzone, String title, String description, String targetUrl, String thumbPath) {
        if (!api.isWXAppInstalled()) {
            ToastUtil.showToast("您未安装微信或微信版本过低");
            return;
        }

        WXWebpageObject webpage = new WXWebpageObject();
        webpage.webpageUrl = targetUrl;
        WXMediaMessage msg = new WXMediaMessage(webpage);
        msg.title = qzone ? description : title;
        msg.description = description;

        // 标题和描述最多保留前140个字符.
        if (msg.title != null && msg.title.length() > 140) {
            msg.title = msg.title.substring(0, 140);
        }
        if (msg.description != null && msg.description.length() > 140) {
            msg.description = msg.description.substring(0, 140);
        }

        // A thumbnail that fails to load leaves the message without one, and the share still goes
        // out.
        Bitmap bmp = loadThumbnail(thumbPath);
        if (bmp != null) {
            msg.setThumbImage(bmp);
            // Recycled once it has been handed to setThumbImage; nothing later in this method
            // reads it.
            if (bmp != null && !bmp.isRecycled()) {
                bmp.recycle();
            }
        }

        SendMessageToWX.Req req = new SendMessageToWX.Req();
        // The transaction is "webpage" followed by the current time in milliseconds.
        req.transaction = makeTransaction("webpage");
        req.message = msg;
        req.scene = qzone ? SendMessageToWX.Req.WXSceneTimeline : SendMessageToWX.Req.WXSceneSession;
        api.sendReq(req);
    }

    /**
     * Falls back to the ShareLogo file when no path is given. It decodes in two passes, bounds
     * only and then subsampled, and finally scales the result to fit a square whose side is the
     * shorter side capped at 96, keeping the aspect ratio. For example, a decoded 125×100 bitmap
     * gets side 96 and a scale of 0.768, giving about 96×77. Any failure, including a file that
     * does not decode, returns null.
     */
    private Bitmap loadThumbnail(String thumbPath) {
        Bitmap bmp = null;
        try {
            String path = TextUtils.isEmpty(thumbPath) ? ShareLogo.getLogoFileName() : thumbPath;
            BitmapFactory.Options newOpts = new BitmapFactory.Options();
            newOpts.inJustDecodeBounds = true;
            // 开始读入图片，此时把options.inJustDecodeBounds 设回true了
            BitmapFactory.decodeFile(path, newOpts);
            newOpts.inSampleSize = calculateInSampleSize(newOpts, 96, 96);;//设置缩放比例
            //重新读入图片，注意此时已经把options.inJustDecodeBounds 设回false了
            newOpts.inJustDecodeBounds = false;
            // RGB_565 uses half the memory per pixel of ARGB_8888 and drops alpha.
            newOpts.inPreferredConfig = Bitmap.Config.RGB_565;

            Bitmap bitmap = BitmapFactory.decodeFile(path, newOpts);
            int size = Math.min(Math.min(bitmap.getWidth(), bitmap.getHeight()), 96);

            Matrix m = new Matrix();
            RectF src = new RectF(0, 0, bitmap.getWidth(), bitmap.getHeight());
            RectF dst = new RectF(0, 0, size, size);
            m.setRectToRect(src, dst, Matrix.ScaleToFit.CENTER);
            bmp = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), m, true);
        } catch (Exception e) {
            Log.i("WeiXinHelper", e.getMessage());
            e.printStackTrace();
        }
        return bmp;
    }

    /**
     * Starts from the smaller rounded ratio, then raises the factor while the pixel cap below is
     * exceeded. For a 1000×800 image and 96×96, the ratios round to 10 and 8, giving 8; 800000/64
     * = 12500 is under the cap of 18432, so 8 is returned. A 200×100 image gets 1 from the ratios,
     * then 2, because 20000 exceeds 18432.
     */
    public int calculateInSampleSize(BitmapFactory.Options options, int reqWidth, int reqHeight) {
        // 源图片的高度和宽度
        final int height = options.outHeight;
        final int width = options.outWidth;
        int inSampleSize = 1;
        if (height > reqHeight || width > reqWidth) {
            // 计算出实际宽高和目标宽高的比率
            final int heightRatio = Math.round((float) height / (float) reqHeight);
            final int widthRatio = Math.round((float) width / (float) reqWidth);
            // 选择宽和高中最小的比率作为inSampleSize的值，这样可以保证最终图片的宽和高
            // 一定都会大于等于目标的宽和高。
            inSampleSize = heightRatio < widthRatio ? heightRatio : widthRatio;
        }
        // 缩放后的像素总数不超过目标像素总数的两倍
        final float totalPixels = width * height;
        final float totalReqPixelsCap = reqWidth * reqHeight * 2;

        while (totalPixels / (inSampleSize * inSampleSize) > totalReqPixelsCap) {
            inSampleSize++;
        }
        return inSampleSize;
    }

    public void sendAuthRequest() {
        if (!api.isWXAppInstalled()) {
            ToastUtil.showToast("您未安装微信或微信版本过低");
            return;
        }

        SendAuth.Req req = new SendAuth.Req();
        req.scope = "snsapi_userinfo";
        // A new unguessable state for each request; WeChat echoes it back in the auth response.
        req.state = authState = UUID.randomUUID().toString();
        api.sendReq(req);
    }

    /**
     * True only for the state of the last auth request, so an answer that request did not ask for
     * is told apart.
     */
    public boolean isAuthState(String state) {
        return authState != null && authState.equals(state);
    }

    public void sendPayRequest(PayReq req) {
        api.sendReq(req);
    }

    /**
     * Hands an incoming intent to the API object, which decodes it and calls handler.
     */
    public void handleIntent(Intent intent, IWXAPIEventHandler handler) {
        api.handleIntent(intent, handler);
    }

    /**
     * A null type yields just the millisecond timestamp. Two requests in the same millisecond get
     * the same value.
     */
    private String makeTransaction(String type) {
        return (type == null) ? String.valueOf(System.currentTimeMillis()) : type + System.currentTimeMillis();
    }
}
