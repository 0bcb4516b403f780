package cn.jalnotix.base.utils;

import android.util.Base64;

import java.nio.charset.Charset;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * Stand-in for the maker's base library HashUtils (no source available): MD5 hex digests, AES
 * encryption with a text key, and the width count used to fit share texts (a full-width
 * character counts 1, an ASCII character 0.5).
 */
public class HashUtils {

    private static final Charset UTF_8 = Charset.forName("UTF-8");

    /** Lower-case hex MD5 of the UTF-8 bytes. */
    public static String md5(String text) {
        return toHex(md5Bytes(text.getBytes(UTF_8)));
    }

    /** The library's default hash: the same lower-case hex MD5. */
    public static String hash(String text) {
        return md5(text);
    }

    /** Hex MD5, used e.g. as a cache file name for a uri. */
    public static String hashString(String text) {
        return md5(text);
    }

    /**
     * AES (ECB, PKCS5 padding) of the UTF-8 data with a 128-bit key taken as the MD5 of the key
     * text; the result is Base64 without line breaks.
     */
    public static String encrypt(String data, String key) {
        try {
            Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
            cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(md5Bytes(key.getBytes(UTF_8)), "AES"));
            return Base64.encodeToString(cipher.doFinal(data.getBytes(UTF_8)), Base64.NO_WRAP);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    public static double getCharWidth(String text) {
        double width = 0;
        for (int i = 0; i < text.length(); i++) {
            width += charWidth(text.charAt(i));
        }
        return width;
    }

    /** The longest start of text whose width does not exceed maxWidth. */
    public static String truncate(String text, double maxWidth) {
        double width = 0;
        for (int i = 0; i < text.length(); i++) {
            width += charWidth(text.charAt(i));
            if (width > maxWidth) {
                return text.substring(0, i);
            }
        }
        return text;
    }

    private static double charWidth(char c) {
        return c < 128 ? 0.5 : 1.0;
    }

    private static byte[] md5Bytes(byte[] data) {
        try {
            return MessageDigest.getInstance("MD5").digest(data);
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    private static String toHex(byte[] bytes) {
        StringBuilder sb = new StringBuilder(bytes.length * 2);
        for (byte b : bytes) {
            sb.append(Character.forDigit((b >> 4) & 0xF, 16)).append(Character.forDigit(b & 0xF, 16));
        }
        return sb.toString();
    }
}
