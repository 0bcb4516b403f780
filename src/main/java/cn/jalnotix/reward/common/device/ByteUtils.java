/*
 * Turns ints into big-endian bytes and strings into int hashes, which the device-ID builders join
 * into raw ID bytes.
 */
package cn.jalnotix.reward.common.device;

public class ByteUtils {

    /**
     * Each byte keeps the low eight bits, so 258 gives {0,0,1,2} and -1 gives four 0xFF bytes.
     */
    public static byte[] toBytes(int value) {
        byte[] result = new byte[4];
        result[3] = (byte) (value % 256);
        value >>= 8;
        result[2] = (byte) (value % 256);
        value >>= 8;
        result[1] = (byte) (value % 256);
        value >>= 8;
        result[0] = (byte) (value % 256);
        return result;
    }

    /**
     * Null or empty gives 0, and overflow wraps silently.
     */
    public static int stringHash(String str) {
        int hash = 0;
        if (str != null && str.length() > 0) {
            char[] chars = str.toCharArray();
            for (char aChar : chars) {
                hash = (hash * 31 + aChar);
            }
        }
        return hash;
    }
}
