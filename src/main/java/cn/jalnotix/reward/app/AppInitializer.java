/*
 * Static app-wide helpers: one sets up Bugly crash reporting and upgrade checks using the package
 * channel and device id, one forwards throwables to ExceptionReporter, and one turns a throwable
 * into a toast and a log entry.
 */
package cn.jalnotix.reward.app;

import android.content.Context;
import android.os.Environment;

import cn.jalnotix.base.BaseApplication;
import cn.jalnotix.base.util.ToastUtil;
import cn.jalnotix.reward.R;
import cn.jalnotix.reward.common.network.custom.exception.ClientErrorException;

import com.izuiyou.common.log.ExceptionReporter;
import com.izuiyou.common.log.LogUtils;
import com.tencent.bugly.Bugly;
import com.tencent.bugly.beta.Beta;
import com.tencent.bugly.crashreport.CrashReport;

public class AppInitializer {
    public static void initBugly(Context context) {
        String channel = AppController.instance().packageChannel();
        CrashReport.UserStrategy strategy = new CrashReport.UserStrategy(context);
        // The strategy enables uploading only when this is the main process.
        strategy.setUploadProcess(BaseApplication.isMainProcess());
        strategy.setAppChannel(channel);
        strategy.setEnableANRCrashMonitor(true);
        strategy.setEnableNativeCrashMonitor(true);
        strategy.setDeviceID(AppController.instance().deviceID());

        Beta.autoInit = true;
        // 设置通知栏大图标
        Beta.largeIconId = R.mipmap.reward_logo;
        Beta.smallIconId = R.mipmap.reward_logo;
        Beta.strToastCheckingUpgrade = null;
        Beta.autoDownloadOnWifi = true;
        Beta.autoCheckUpgrade = true;
        Beta.enableNotification = true;
        // Downloaded upgrade packages are stored in the shared public Downloads directory.
        Beta.storageDir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS);
        Bugly.setAppChannel(BaseApplication.getAppContext(), channel);
        // Comes after every Beta field and the channel above are set, so the SDK starts with them.
        Bugly.init(context, "YOUR_BUGLY_APP_ID", false);
    }

    public static void reportError(Throwable throwable) {
        ExceptionReporter.report(throwable);
    }

    public static void handleError(Throwable throwable) {
        // Server-side errors show their own message; any other throwable gets the generic text for
        // a network error.
        if (throwable instanceof ClientErrorException) {
            ClientErrorException clientErrorException = (ClientErrorException) throwable;
            ToastUtil.show(clientErrorException.errMessage());
        } else {
            ToastUtil.show("网络错误");
        }
        // Logged in both branches, after the toast.
        LogUtils.e(throwable);
    }

}
