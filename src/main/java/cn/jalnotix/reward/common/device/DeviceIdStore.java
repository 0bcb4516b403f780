package cn.jalnotix.reward.common.device;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Keeps the device ids in the app's preferences, so they survive restarts.
 */
public class DeviceIdStore {

    private static final String PREFS = "device_id";
    private static final String KEY_DEVICE_ID = "device_id";
    private static final String KEY_SECONDARY_ID = "secondary_id";

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    public static String getDeviceId(Context context) {
        return prefs(context).getString(KEY_DEVICE_ID, null);
    }

    public static void saveDeviceId(Context context, String deviceId) {
        prefs(context).edit().putString(KEY_DEVICE_ID, deviceId).apply();
    }

    public static String getSecondaryId(Context context) {
        return prefs(context).getString(KEY_SECONDARY_ID, null);
    }

    public static void saveSecondaryId(Context context, String secondaryId) {
        prefs(context).edit().putString(KEY_SECONDARY_ID, secondaryId).apply();
    }
}
