package cn.jalnotix.reward.app;

import android.app.Application;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import cn.jalnotix.base.BaseApplication;
import cn.jalnotix.reward.account.AccountManager;
import cn.jalnotix.reward.api.ApiConfig;
import cn.jalnotix.reward.common.device.DeviceIdManager;
import cn.jalnotix.reward.common.device.DeviceIdStore;
import cn.jalnotix.reward.common.image.ImagePipelineHelper;
import cn.jalnotix.reward.common.manager.AppProvider;
import cn.jalnotix.reward.common.network.ApiManager;
import cn.jalnotix.reward.common.network.custom.CommonHeaderInterceptor;
import cn.jalnotix.reward.common.network.custom.TokenExpiryCallback;
import cn.jalnotix.reward.data.navtag.NavigationManager;
import cn.jalnotix.reward.upload.UploadClient;

import com.liulishuo.filedownloader.FileDownloader;
import com.tencent.tinker.loader.app.DefaultApplicationLike;

import java.nio.charset.Charset;

/**
 * The application's own start-up, run through Tinker from RewardApplication. onCreate sets up the
 * base context, the shared services (AppProvider), the API and upload clients against the host
 * ApiConfig names, images (Fresco), downloads, crash reporting, and loads the server's config.
 */
public class AppController extends DefaultApplicationLike {

    /**
     * Charset of the app's own cache files.
     */
    public static final Charset kDataCacheCharsetUTF8 = Charset.forName("UTF-8");

    private static AppController instance;

    private String deviceID;

    public AppController(Application application, int tinkerFlags, boolean tinkerLoadVerifyFlag,
                         long applicationStartElapsedTime, long applicationStartMillisTime,
                         Intent tinkerResultIntent) {
        super(application, tinkerFlags, tinkerLoadVerifyFlag, applicationStartElapsedTime,
                applicationStartMillisTime, tinkerResultIntent);
        instance = this;
    }

    public static AppController instance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        Application application = getApplication();
        BaseApplication.init(application);
        AppProvider.init(application);

        String baseUrl = ApiConfig.buildApiUrl("/");
        ApiManager.init(baseUrl, new CommonHeaderInterceptor(), new TokenExpiryCallback());
        UploadClient.init(baseUrl, new CommonHeaderInterceptor(), new TokenExpiryCallback());

        ImagePipelineHelper.initImagePipeline(application);
        FileDownloader.setup(application);
        AppInitializer.initBugly(application);

        AppProvider.getAppConfigManager().refresh();
        AppProvider.getSplashManager().refresh();
        NavigationManager.getInstance().loadCache();
        // 首次启动注册为游客
        if (TextUtils.isEmpty(AppProvider.getAccountManager().getToken())) {
            AccountManager.getInstance().registerGuest(null);
        }
    }

    /**
     * The device id: the one the server assigned (updateDeviceID), else the one made on this
     * phone at first start.
     */
    public String deviceID() {
        if (TextUtils.isEmpty(deviceID)) {
            deviceID = DeviceIdManager.getDeviceId(getApplication());
        }
        return deviceID;
    }

    /**
     * Takes the device id the server assigned and keeps it for later launches.
     */
    public void updateDeviceID(String deviceID) {
        if (!TextUtils.isEmpty(deviceID)) {
            this.deviceID = deviceID;
            DeviceIdStore.saveDeviceId(getApplication(), deviceID);
        }
    }

    /**
     * The distribution channel from the application's "CHANNEL" meta-data; "default" when the
     * build names none.
     */
    public String packageChannel() {
        try {
            ApplicationInfo info = getApplication().getPackageManager()
                    .getApplicationInfo(getApplication().getPackageName(), PackageManager.GET_META_DATA);
            if (info.metaData != null && !TextUtils.isEmpty(info.metaData.getString("CHANNEL"))) {
                return info.metaData.getString("CHANNEL");
            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return "default";
    }
}
