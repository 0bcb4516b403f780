package com.tencent.bugly.beta;

import java.io.File;

/**
 * Stand-in for Bugly's Beta (library not served): the upgrade settings, read when Bugly.init runs.
 * There is no upgrade server, so no upgrade is ever offered.
 */
public class Beta {

    public static boolean autoInit = true;
    public static int largeIconId;
    public static int smallIconId;
    public static String strToastCheckingUpgrade;
    public static boolean autoDownloadOnWifi;
    public static boolean autoCheckUpgrade = true;
    public static boolean enableNotification = true;
    public static File storageDir;
}
