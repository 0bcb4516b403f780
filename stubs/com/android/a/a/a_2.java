package com.android.a.a;

import android.view.Window;
import android.view.WindowManager;

import java.lang.reflect.Field;

import cn.melsania.rom.FlymeRomChecker;

/**
 * Stand-in for the maker's window helper kept under its shortened name com.android.a.a.a_2 (no
 * source available): dark status-bar icons on Meizu's Flyme, which has its own window flag for
 * them. Other systems are left to com.android.a.b.c.
 */
public class a_2 {

    public static void a(Window window, boolean dark) {
        if (!FlymeRomChecker.checkFlymeUi()) {
            return;
        }
        try {
            WindowManager.LayoutParams lp = window.getAttributes();
            Field darkFlag = WindowManager.LayoutParams.class.getDeclaredField("MEIZU_FLAG_DARK_STATUS_BAR_ICON");
            Field meizuFlags = WindowManager.LayoutParams.class.getDeclaredField("meizuFlags");
            darkFlag.setAccessible(true);
            meizuFlags.setAccessible(true);
            int bit = darkFlag.getInt(null);
            int value = meizuFlags.getInt(lp);
            meizuFlags.setInt(lp, dark ? value | bit : value & ~bit);
            window.setAttributes(lp);
        } catch (Exception e) {
            // Not Flyme's window flags after all: nothing to set.
        }
    }
}
