/*
 * Supplies device identifiers: the telephony device ID when it can be read, otherwise a random
 * Base64 token from time, nanoTime and random ints, plus a random UUID string. DeviceIdManager
 * uses generateUuid and generateId as fallbacks and hashes getDeviceId into its legacy ID.
 */
package cn.jalnotix.reward.common.device;

import android.content.Context;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Base64;

import java.util.Random;
import java.util.UUID;

public class DeviceIdHelper {

    public static String getDeviceId(Context context) {
        String did = null;

        if (context != null) {
            // Any exception here, such as a missing phone-state permission, is dropped, so control
            // falls through to a generated ID.
            try {
                TelephonyManager tm =
                        (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
                did = tm != null ? tm.getDeviceId() : null;
            } catch (Exception ignored) {
            }
        }

        // Null and empty both lead to generation, so the result is never empty.
        if (TextUtils.isEmpty(did)) {
            did = generateId();
        }

        return did;
    }

    // 16 bytes from the current time, nanoTime and two random ints, Base64-encoded
    public static String generateId() {
        String did;

        // Seconds since the epoch, cut to an int.
        int time = (int) (System.currentTimeMillis() / 1000);
        int nanos = (int) System.nanoTime();
        int random1 = new Random().nextInt();
        int random2 = new Random().nextInt();

        byte[] didData = new byte[16];
        System.arraycopy(ByteUtils.toBytes(time), 0, didData, 0, 4);
        System.arraycopy(ByteUtils.toBytes(nanos), 0, didData, 4, 4);
        System.arraycopy(ByteUtils.toBytes(random1), 0, didData, 8, 4);
        System.arraycopy(ByteUtils.toBytes(random2), 0, didData, 12, 4);
        // The 16 bytes become 24 Base64 characters, ending in two '=' signs; NO_WRAP adds no line
        // breaks.
        did = Base64.encodeToString(didData, Base64.NO_WRAP);
        if (did.endsWith("\n")) {
            did = did.substring(0, did.length() - 1);
        }

        return did;
    }

    public static String generateUuid() {
        UUID uuid = UUID.randomUUID();
        return uuid == null ? null : uuid.toString();
    }
}
