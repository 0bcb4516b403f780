package cn.jalnotix.base.util;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;

import cn.jalnotix.base.BaseApplication;

/**
 * Stand-in for the maker's base library ClipboardUtils (no source available).
 */
public class ClipboardUtils {

    public static void copyText(String text) {
        ClipboardManager clipboard = (ClipboardManager) BaseApplication.getAppContext()
                .getSystemService(Context.CLIPBOARD_SERVICE);
        clipboard.setPrimaryClip(ClipData.newPlainText("text", text));
    }

    /** Same count text as on post covers, e.g. 12345 becomes "1.2万". */
    public static String formatCount(long count) {
        return DensityUtil.formatCount(count);
    }
}
