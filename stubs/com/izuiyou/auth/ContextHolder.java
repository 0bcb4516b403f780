package com.izuiyou.auth;

import android.content.Context;

import cn.jalnotix.base.BaseApplication;

/**
 * Stand-in for the maker's library ContextHolder (no source available): the application
 * context, as set up through BaseApplication.init.
 */
public class ContextHolder {

    public static Context getContext() {
        return BaseApplication.getAppContext();
    }
}
