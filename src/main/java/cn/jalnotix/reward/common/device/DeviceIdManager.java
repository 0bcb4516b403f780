/*
 * Keeps two process-wide identifiers, each loaded lazily under a class lock and then cached in a
 * static field. Loading reads the stored value from DeviceIdStore, fills it in when missing (a
 * random UUID for the main ID, DeviceInfoProvider's ID for the secondary one) and writes it back,
 * so later launches reuse the same value. A legacy binary ID with an HMAC-SHA1-derived tail is
 * built only when UUID generation yields nothing.
 */
package cn.jalnotix.reward.common.device;

import android.content.Context;
import android.text.TextUtils;
import android.util.Base64;

import java.io.ByteArrayOutputStream;
import java.util.Random;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

import cn.jalnotix.base.device.DeviceInfoProvider;

public class DeviceIdManager {

    /**
     * Null means not loaded yet; once set it is returned for the life of the process.
     */
    private static String deviceId = null;
    private static String secondaryId = null;

    public static String getDeviceId(Context context) {
        if (deviceId == null) {
            synchronized (DeviceIdManager.class) {
                // Checked again inside the lock so threads racing on first access load only once.
                if (deviceId == null) {
                    deviceId = loadDeviceId(context);
                }
            }
        }
        return deviceId;
    }

    public static String getSecondaryId(Context context) {
        if (secondaryId == null) {
            synchronized (DeviceIdManager.class) {
                if (secondaryId == null) {
                    secondaryId = loadSecondaryId(context);
                }
            }
        }
        return secondaryId;
    }

    private static String loadDeviceId(Context context) {
        String lastDeviceId = DeviceIdStore.getDeviceId(context);
        if (TextUtils.isEmpty(lastDeviceId)) {
            lastDeviceId = DeviceIdHelper.generateUuid();
            if (TextUtils.isEmpty(lastDeviceId)) {
                try {
                    lastDeviceId = buildLegacyId(context);
                } catch (Exception ignored) {
                    lastDeviceId = DeviceIdHelper.generateId();
                }
            }
        }
        // 存储device id
        DeviceIdStore.saveDeviceId(context, lastDeviceId);
        return lastDeviceId;
    }

    private static String loadSecondaryId(Context context) {
        String secondaryId = DeviceIdStore.getSecondaryId(context);
        if (TextUtils.isEmpty(secondaryId)) {
            secondaryId = DeviceInfoProvider.getDeviceId(context);
        }
        // Whatever the provider returned is stored as well, empty or not.
        DeviceIdStore.saveSecondaryId(context, secondaryId);
        return secondaryId;
    }

    /**
     * Layout: 4-byte time, 4-byte random, pid byte, version byte and a 4-byte hash of
     * DeviceIdHelper's ID, then 4 bytes hashing the HMAC of those 14, so 18 bytes encode to 24
     * Base64 characters.
     */
    private static String buildLegacyId(Context context) throws Exception {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();

        int pid = 3;
        int version = 0;
        int time = (int) (System.currentTimeMillis() / 1000);
        int random = (new Random()).nextInt();

        baos.write(ByteUtils.toBytes(time), 0, 4);
        baos.write(ByteUtils.toBytes(random), 0, 4);
        // write(int) emits only the low byte, so pid and version take one byte each.
        baos.write(pid);
        baos.write(version);
        int deviceHash = ByteUtils.stringHash(DeviceIdHelper.getDeviceId(context));
        baos.write(ByteUtils.toBytes(deviceHash), 0, 4);

        String hmacStr = hmacSha1(baos.toByteArray());
        int hash = ByteUtils.stringHash(hmacStr);
        // Appended after the HMAC is taken, so the HMAC covers only the first 14 bytes.
        baos.write(ByteUtils.toBytes(hash));

        return Base64.encodeToString(baos.toByteArray(), Base64.NO_WRAP);
    }

    private static String hmacSha1(byte[] data) throws Exception {
        String hmacKey = "YOUR_HMAC_KEY";
        Mac mac = Mac.getInstance("HmacSHA1");
        // getBytes uses the platform default charset.
        SecretKeySpec key = new SecretKeySpec(hmacKey.getBytes(), mac.getAlgorithm());
        mac.init(key);
        // The 20-byte SHA-1 MAC is returned as Base64 text; the caller uses only its string hash.
        byte[] rawHmac = mac.doFinal(data);
        return Base64.encodeToString(rawHmac, Base64.NO_WRAP);
    }
}
