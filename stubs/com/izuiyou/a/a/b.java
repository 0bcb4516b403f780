package com.izuiyou.a.a;

import com.izuiyou.common.log.LogUtils;

/**
 * Stand-in for the maker's log library class kept under its shortened name com.izuiyou.a.a.b
 * (no source available): logs an error, as LogUtils.e does.
 */
public class b {

    public static void e(Throwable throwable) {
        LogUtils.e(throwable);
    }
}
