/*
 * Sends one piece of content, described by a ShareDataModel, to WeChat chat, WeChat timeline,
 * Weibo, Qzone or QQ, chosen by the platform flag 1 to 5. Before dispatching, it reports the share
 * to the server for logged-in users. QQ and Qzone outcomes come back to this singleton as their
 * IUiListener, and WeChat outcomes arrive through onWechatShareResp. Each outcome only shows a
 * toast, and cancels stay silent.
 */
package cn.jalnotix.reward.account.social;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;

import cn.jalnotix.base.utils.HashUtils;
import cn.jalnotix.base.util.ToastUtil;
import cn.jalnotix.reward.account.AccountManager;
import cn.jalnotix.reward.api.post.PostOperateClient;
import cn.jalnotix.reward.json.ResultJson;

import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.UiError;

import rx.Subscriber;

public class ShareHelper implements IUiListener{
    public static ShareHelper instance;

    private ShareHelper() {

    }

    public static ShareHelper getInstance() {
        if (instance == null) {
            instance = new ShareHelper();
        }
        return instance;
    }

    public void share(Activity activity, ShareDataModel data) {
        String thumbPath = data.getThumbPath();
        String title = data.getTitleBy();
        String description = data.getDescriptionBy();
        String targetUrl = data.getTargetUrl();
        int sharePlatform = data.getSharePlatformFlag();
        // The report runs for every flag, including one with no case below, in which case nothing
        // is shared.
        reportShare(data.getReportShareId());
        switch (sharePlatform) {
            case 1: // 微信.
                WeChatHelper.getInstance().shareWebpage(false, title, description, targetUrl, thumbPath);
                break;
            case 2: // 朋友圈.
                // A timeline share shows only one text, so title and description are joined; for
                // example, title "Sale" and description "Today" give "Sale - Today". WeChatHelper
                // uses the description argument as the title for timeline shares, which is why
                // null is passed as the title.
                String timelineTitle;
                if (TextUtils.isEmpty(description)) {
                    timelineTitle = title;
                } else {
                    timelineTitle = title + " - " + description;
                }
                WeChatHelper.getInstance().shareWebpage(true, null, timelineTitle, targetUrl, thumbPath);
                break;
            case 3: // 微博.
                // Weibo gets a single text: the default suffix and the link, with the title sized
                // by buildShareText.
                String text = buildShareText(title, description, targetUrl, null);
                WeiboShare.getInstance().share(activity, text, thumbPath);
                break;
            case 4: // QQ空间.
                QqHelper.getInstance().share(activity, true, title, description,
                        targetUrl, thumbPath, this);
                break;
            case 5: // QQ.
                QqHelper.getInstance().share(activity, false, title, description,
                        targetUrl, thumbPath, this);
                break;
        }
    }

    /**
     * Sends the report on an IO thread and handles the reply on the main thread. The share never
     * waits for it, the reply is ignored, and only a failure is shown, as an error toast.
     */
    private void reportShare(long id){
        final PostOperateClient client = new PostOperateClient();
        if (AccountManager.getInstance().isLoggedIn()) {
            client.rewardShare(AccountManager.getInstance().getMid(), id)
                    .subscribeOn(rx.schedulers.Schedulers.io())
                    .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                    .subscribe(new Subscriber() {
                        @Override
                        public void onCompleted() {

                        }

                        @Override
                        public void onError(Throwable e) {
                            ToastUtil.showError(e);
                        }

                        @Override
                        public void onNext(Object o) {
                            handleResponse((ResultJson) o);
                        }

                        public void handleResponse(ResultJson resultJson){
                            //这个方法只接收返回，不作实质操作
                        }
                    });
        }
    }

    /**
     * Fits the title and description into a width budget of 130 minus the suffix width, both
     * measured by HashUtils.getCharWidth, then appends the suffix and the URL without measuring
     * them. For example, a suffix measuring 30 leaves 100; a joined title measuring 120 is cut by
     * HashUtils.truncate to 98.5 and gets "..." appended. A null or empty cast selects the default
     * suffix.
     */
    private String buildShareText(String title, String description, String url, String cast) {
        String suffix = TextUtils.isEmpty(cast) ? "(分享自@示例应用)看帖子详情戳链接→_→" : cast;
        double suffixCharLength = HashUtils.getCharWidth(suffix);
        double maxTotalLength = 130.0 - suffixCharLength;
        if (!TextUtils.isEmpty(description)) {
            title = title + " - " + description;
        }
        double textCharLength = HashUtils.getCharWidth(title);
        if (textCharLength > maxTotalLength) {
            title = HashUtils.truncate(title, maxTotalLength - 1.5) + "...";
        }
        return title + suffix + url;
    }

    /**
     * Only ERR_OK and ERR_USER_CANCEL are told apart; every other code shows the failure toast.
     */
    public void onWechatShareResp(SendMessageToWX.Resp resp) {
        switch (resp.errCode) {
            case BaseResp.ErrCode.ERR_OK:
                ToastUtil.showToast("分享成功");
                break;
            case BaseResp.ErrCode.ERR_USER_CANCEL:
                break;
            default:
                ToastUtil.showToast("分享失败");
                break;
        }
    }

    /**
     * Forwards the activity result to the QQ SDK through QqHelper, which reports the share outcome
     * to this object's listener methods.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        QqHelper.getInstance().onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onComplete(Object o) {
        ToastUtil.showToast("分享成功");
    }

    @Override
    public void onError(UiError uiError) {
        ToastUtil.showToast("分享失败");
    }

    /**
     * A cancelled QQ share shows nothing.
     */
    @Override
    public void onCancel() {

    }
}
