package cn.jalnotix.base.util;

import android.content.Context;
import android.widget.Toast;

/**
 * Stand-in for the maker's base library OfficialTip (no source available): the tip shown when
 * the official badge is tapped.
 */
public class OfficialTip {

    public static void show(Context context) {
        Toast.makeText(context, "官方认证账号", Toast.LENGTH_SHORT).show();
    }
}
