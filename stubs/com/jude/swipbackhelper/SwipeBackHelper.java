package com.jude.swipbackhelper;

import android.app.Activity;

import java.util.Stack;

/**
 * Stand-in for Jude's SwipeBackHelper (library not served): keeps one SwipeBackPage per activity
 * between its onCreate and onDestroy; the page lets a swipe from the left edge close the activity.
 */
public class SwipeBackHelper {

    private static final Stack<SwipeBackPage> pages = new Stack<>();

    private static SwipeBackPage find(Activity activity) {
        for (SwipeBackPage page : pages) {
            if (page.activity == activity) {
                return page;
            }
        }
        return null;
    }

    public static SwipeBackPage getCurrentPage(Activity activity) {
        SwipeBackPage page = find(activity);
        if (page == null) {
            throw new RuntimeException("You Should call SwipeBackHelper.onCreate(activity) first");
        }
        return page;
    }

    public static void onCreate(Activity activity) {
        if (find(activity) == null) {
            pages.push(new SwipeBackPage(activity));
        }
    }

    public static void onPostCreate(Activity activity) {
        getCurrentPage(activity).onPostCreate();
    }

    public static void onDestroy(Activity activity) {
        SwipeBackPage page = getCurrentPage(activity);
        pages.remove(page);
        page.activity = null;
    }
}
