/*
 * Keeps the client's network settings as static state: the API host and port from system
 * properties with fallbacks, a switchable current API host, a file host and a share host.
 * addCommonParams and commonParamsString gather device, account, network-type and timestamp fields
 * into the JSON parameters sent with requests. buildApiUrl joins a scheme, currentHost and a
 * route. buildUrl, replacePlaceholder and buildShareUrl build links from the other hosts.
 * setApiHost and resetHost change currentHost for URLs built afterwards.
 */
package cn.jalnotix.reward.api;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import cn.jalnotix.base.BaseApplication;
import cn.jalnotix.base.util.UserAgentUtils;
import cn.jalnotix.reward.account.AccountManager;
import cn.jalnotix.reward.app.AppController;
import cn.jalnotix.reward.common.manager.AppProvider;
import cn.jalnotix.reward.data.post.RewardDataBean;

import org.json.JSONException;
import org.json.JSONObject;

public class ApiConfig {

    public static String apiHost = System.getProperty("reward.api.host", "www.reward-host.example");
    public static int apiPort = Integer.getInteger("reward.api.port", 8088);
    public static String apiHostPort = apiHost + ":" + apiPort;

    public static final String primaryHostPort = apiHostPort;
    public static final String defaultHostPort = apiHostPort;
    private static String currentHost = defaultHostPort;
    private static String fileHost = System.getProperty("reward.file.host", "file.reward-host.example");

    public static String userAgent = null;

    /**
     * Cached Android ID, read from Settings while it is still null or empty, so an empty read is
     * retried on the next call.
     */
    private static String androidId;

    /**
     * Private and assigned only here, so replacePlaceholder always puts defaultHostPort in place
     * of each "$$".
     */
    private static String replaceHost = defaultHostPort;

    private static String shareHost = System.getProperty("reward.share.host", "www.reward-host.example");    //分享的网址

    /**
     * Gives 1 for Wi-Fi, and 2, 3 or 4 for the listed mobile subtypes. It gives 9 otherwise,
     * including no connectivity service, no active network, or a network that is not yet
     * CONNECTED.
     */
    public static int networkType(Context act) {
        ConnectivityManager connManager = (ConnectivityManager) act.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (connManager == null) {
            return 9;
        }
        NetworkInfo info = connManager.getActiveNetworkInfo();
        if (info == null || info.getState() != NetworkInfo.State.CONNECTED) {
            return 9;
        }

        int type = info.getType();
        if (type == ConnectivityManager.TYPE_WIFI) {
            return 1;//wifi
        } else if (type == ConnectivityManager.TYPE_MOBILE) {

            // Mobile subtypes that are not listed, such as HSPA, fall out of the switch to the
            // final 9.
            switch (info.getSubtype()) {
                case TelephonyManager.NETWORK_TYPE_GPRS:
                case TelephonyManager.NETWORK_TYPE_EDGE:
                case TelephonyManager.NETWORK_TYPE_CDMA://CDMA (2g)
                    return 2;//2g
                case TelephonyManager.NETWORK_TYPE_UMTS:
                case TelephonyManager.NETWORK_TYPE_HSDPA:
                case TelephonyManager.NETWORK_TYPE_EVDO_0: // EVDO    网络, 电信的2g 为CDMA，电信3g 才为EVDO
                case TelephonyManager.NETWORK_TYPE_EVDO_A:
                case TelephonyManager.NETWORK_TYPE_EVDO_B:
                    return 3;//3g
                case TelephonyManager.NETWORK_TYPE_LTE:
                    return 4;//4g
            }
        }
        return 9;//else
    }

    /**
     * Fills the caller's object in place, replacing keys of the same name; a JSONException is
     * swallowed, leaving only the fields put before it.
     */
    public static void addCommonParams(JSONObject param) {
        if (userAgent == null) {
            userAgent = UserAgentUtils.getUserAgent(BaseApplication.getAppContext());
        }
        int sdk = Build.VERSION.SDK_INT;
        try {
            param.put("h_av", "1.0.0");
            param.put("h_dt", 0);
            param.put("h_os", sdk);
            param.put("h_app", "zuiyou_lite");
            param.put("h_model", Build.MODEL);
            param.put("h_did", AppController.instance().deviceID());
            param.put("h_nt", networkType(BaseApplication.getAppContext()));
            param.put("h_m", AppProvider.getAccountManager().getMemberId());
            param.put("h_ch", AppController.instance().packageChannel());
            param.put("h_ts", System.currentTimeMillis());
            param.put("token", AppProvider.getAccountManager().getToken());
            if (TextUtils.isEmpty(androidId)) {
                androidId = Settings.System.getString(BaseApplication.getAppContext().getContentResolver(), Settings.System.ANDROID_ID);
            }
            param.put("android_id", androidId);
        } catch (JSONException e) {
        }
    }

    /**
     * Common request parameters as a JSON string
     */
    public static String commonParamsString() {
        // Builds the same fields as addCommonParams except h_app, and returns them as a JSON
        // string.
        JSONObject param = new JSONObject();
        if (userAgent == null) {
            userAgent = UserAgentUtils.getUserAgent(BaseApplication.getAppContext());
        }
        int sdk = Build.VERSION.SDK_INT;
        try {
            param.put("h_av", "1.0.0");
            param.put("h_dt", 0);
            param.put("h_os", sdk);
            param.put("h_model", Build.MODEL);
            param.put("h_did", AppController.instance().deviceID());
            param.put("h_nt", networkType(BaseApplication.getAppContext()));
            param.put("h_m", AppProvider.getAccountManager().getMemberId());
            param.put("h_ch", AppController.instance().packageChannel());
            param.put("h_ts", System.currentTimeMillis());
            param.put("token", AppProvider.getAccountManager().getToken());
            if (TextUtils.isEmpty(androidId)) {
                androidId = Settings.System.getString(BaseApplication.getAppContext().getContentResolver(), Settings.System.ANDROID_ID);
            }
            param.put("android_id", androidId);
        } catch (JSONException e) {
        }
        return param.toString();
    }

    public static JSONObject createCommonParams() {
        JSONObject json = new JSONObject();
        addCommonParams(json);
        return json;
    }

    public static String buildUrl(String basePath, long id, String path) {
        String url = "http://" + getFileHost() + basePath + id;
        return path == null || TextUtils.isEmpty(path) ? url : url + path;
    }

    /**
     * Later rules win: https by default, http when the config reports https disabled, http for
     * routes containing any of the three upload substrings, and https for exactly
     * /upload/custom_auth with case ignored. So "/reward/upload/x" is always http and
     * "/upload/custom_auth" is always https. The route needs its own leading slash.
     */
    public static String buildApiUrl(String router) {
        String host = getApiHost();
        String schema = "https";
        if (!AppProvider.getAppConfigManager().isHttpsEnabled()) {
            schema = "http";
        }
        if (router.contains("reward/upload") || router.contains("/zyapi/upload/blockdata") || router.contains("/upload/audio")) {
            schema = "http";
        }

        if (router.equalsIgnoreCase("/upload/custom_auth")) {
            schema = "https";
        }
        return schema + "://" + host + router;
    }

    public static String getFileHost() {
        return fileHost;
    }

    public static void resetHost() {
        currentHost = defaultHostPort;
        fileHost = "file.reward-host.example";
    }

    /**
     * Null or empty input is ignored, keeping the previous host.
     */
    public static void setApiHost(String host) {
        if (!TextUtils.isEmpty(host)) {
            currentHost = host;
        }
    }

    public static String getApiHost() {
        return currentHost;
    }

    public static String replacePlaceholder(String assetPath) {
        return !TextUtils.isEmpty(assetPath) ? assetPath.replace("$$", replaceHost) : assetPath;
    }

    /**
     * 输出分享的url. The link is public, so it carries the invitation code kept at first start,
     * never the session token.
     */
    public static String buildShareUrl(RewardDataBean data) {
        // Built from shareHost and apiPort, so setApiHost does not move share links; a null data
        // throws on data.id.
        return "http://" + shareHost + ":" + apiPort  + "/share/share.html?rewardId=" + data.id + "&&mid=" + AccountManager.getInstance().getMid() + "&&invitation=" + AccountManager.getInstance().getInvitationCode();
    }

}
