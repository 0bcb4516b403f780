/*
 * Unlike Bugly, where CrashReport.initCrashReport applies these settings, this stub only stores
 * them; nothing reads them or reports crashes.
 */
package com.tencent.bugly.crashreport;

import android.content.Context;

/**
 * Stand-in for Bugly's CrashReport (library not served): the crash-report settings.
 */
public class CrashReport {

    /** Crash-report settings of this app. */
    public static class UserStrategy {

        private final Context context;
        private boolean uploadProcess = true;
        private String appChannel;
        private boolean enableANRCrashMonitor;
        private boolean enableNativeCrashMonitor;
        private String deviceID;

        public UserStrategy(Context context) {
            this.context = context;
        }

        /** Whether this process reports crashes. */
        public void setUploadProcess(boolean uploadProcess) {
            this.uploadProcess = uploadProcess;
        }

        public void setAppChannel(String appChannel) {
            this.appChannel = appChannel;
        }

        public void setEnableANRCrashMonitor(boolean enable) {
            this.enableANRCrashMonitor = enable;
        }

        public void setEnableNativeCrashMonitor(boolean enable) {
            this.enableNativeCrashMonitor = enable;
        }

        public void setDeviceID(String deviceID) {
            this.deviceID = deviceID;
        }
    }
}
