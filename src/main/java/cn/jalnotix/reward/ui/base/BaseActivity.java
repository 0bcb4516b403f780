/*
 * Base for the app's activities. onCreate sets up status bar tint, edge swipe-back and EventBus
 * registration, and onDestroy undoes the last two. Static state shared by every instance tracks
 * foreground sessions: onResume and onStop flip firstResume, so entering the foreground starts at
 * most one background parameter sync on a SyncThread and records resume timestamps, while leaving
 * records stop timestamps. A back press first closes an open dialog, then a fragment on the back
 * stack, and only then the activity.
 */
package cn.jalnotix.reward.ui.base;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.WindowManager;

import cn.jalnotix.base.BaseApplication;
import cn.jalnotix.base.device.DeviceInfoProvider;
import cn.jalnotix.reward.common.manager.AppProvider;
import cn.jalnotix.reward.common.manager.UnreadCounter;
import cn.jalnotix.reward.common.network.custom.interceptor.ParamInterceptor;
import cn.jalnotix.reward.model.EmptyEvent;
import cn.jalnotix.reward.widget.dialog.ActionSheet;
import cn.jalnotix.reward.widget.dialog.CheckSheet;
import cn.jalnotix.reward.widget.dialog.OverlayConfirmDialog;
import cn.jalnotix.reward.widget.dialog.EditSheet;
import cn.jalnotix.reward.widget.dialog.PopupMenu;

import com.jude.swipbackhelper.Utils;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public abstract class BaseActivity extends AppCompatActivity {

    /**
     * Shared by all activities. True means the next resume counts as entering the foreground.
     * Moving between activities of the app leaves it false, so onEnterForeground runs only once per
     * foreground session.
     */
    private static boolean firstResume = true;

    /**
     * Wall-clock millis of the last foreground entry. The Elapsed fields hold millis from
     * System.nanoTime, a monotonic clock that is not moved by changes to the device time.
     */
    private static long lastResumeTime;
    private static long lastStopTime;
    private static long lastResumeElapsed;
    private static long lastStopElapsed;
    /**
     * Non-null only while a sync runs. It is read and written only under syncLock, so at most one
     * SyncThread runs at a time.
     */
    private static Thread syncThread; //同步时的线程
    private static Object syncLock = new Object();

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        if (isStatusBarTinted()) { //是否渲染statusbar颜色
            com.android.a.b.c.a(getWindow(), true);
        }
        // Hardware acceleration is switched off before Jelly Bean. The window flag is changed
        // before super.onCreate, while the window is still being set up.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED);
        }
        super.onCreate(savedInstanceState);
        // Swipe-back runs only on Lollipop and later and only when the subclass allows it. The
        // same check guards the helper calls in onPostCreate and onDestroy, so all three stay
        // paired.
        if (isTranslucentEnabled()) {
            boolean alphaScheme = Utils.isTranslucent(this);
            com.jude.swipbackhelper.SwipeBackHelper.onCreate(this);
            // The swipe edge covers 95% of the width. Relate movement is turned off when
            // Utils.isTranslucent reports this activity as translucent.
            com.jude.swipbackhelper.SwipeBackHelper.getCurrentPage(this).setSwipeEdgePercent(.95f).setSwipeSensitivity(1).setSwipeBackEnable(true).setSwipeRelateEnable(!alphaScheme);
        }
        // The registration lasts the activity's whole life and is removed in onDestroy.
        EventBus.getDefault().register(this);
    }

    /**
     * 启用状态栏的磨砂效果
     */
    public final boolean isTranslucentEnabled() {
        return isTranslucentAllowed() && Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP;
    }

    /**
     * 是否允许启用状态栏磨砂效果,在5.0以上的机型有效
     */
    protected boolean isTranslucentAllowed() {
        return true;
    }

    protected boolean isStatusBarTinted(){
        return true;
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        if (isTranslucentEnabled()) {
            com.jude.swipbackhelper.SwipeBackHelper.onPostCreate(this);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (firstResume) {
            firstResume = false;
            onEnterForeground();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // The soft keyboard is hidden on every pause, whichever activity comes next.
        DeviceInfoProvider.hideSoftInput(this);
    }

    @Override
    protected void onStop() {
        super.onStop();

        if (!firstResume) {
            boolean appInBackground = BaseApplication.isAppInBackgroundInternal();
            boolean screenLocked = DeviceInfoProvider.isScreenLocked(this);

            // Either the whole app or a locked screen ends the session, so the next resume calls
            // onEnterForeground again.
            if (appInBackground || screenLocked) {
                firstResume = true;
                onEnterBackground(appInBackground);
            }
        }
    }

    @Override
    protected void onDestroy() {
        if (isTranslucentEnabled()) {
            com.jude.swipbackhelper.SwipeBackHelper.onDestroy(this);
        }
        super.onDestroy();
        // The isRegistered check keeps unregister from running for an activity that is not
        // registered.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    /**
     * 是否正在显示悬浮窗口
     */
    protected boolean isOverlayShowing() {
        // The dismissIfShowing calls are tried in this order, and || stops at the first one that
        // returns true. One call is therefore enough to dismiss at most one of these overlays, and
        // true means the back press has been used up.
        return OverlayConfirmDialog.dismissIfShowing(this) || EditSheet.dismissIfShowing(this) || PopupMenu.dismissIfShowing(this) || ActionSheet.dismissIfShowing(this) || CheckSheet.dismissIfShowing(this);
    }

    @Override
    public void onBackPressed() {
        //如果有悬浮窗,优先关闭
        if (!isOverlayShowing()) {
            //如果有弹出的fragment,优先关闭
            if (getSupportFragmentManager().getBackStackEntryCount()==1) {
                finish();
            } else {
                if (!isFinishing()) {
                    try {
                        // One fragment is closed per press.
                        if (getSupportFragmentManager().popBackStackImmediate()) {
                            return;
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                // Reached when nothing was popped or popping threw; the default back handling then
                // runs.
                try {
                    super.onBackPressed();
                } catch (Exception e) {
                }
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The result is passed to each social helper that AppProvider currently holds, and null
        // helpers are skipped.
        if (AppProvider.socialManager != null) AppProvider.socialManager.onActivityResult(requestCode, resultCode, data);
        if (AppProvider.socialShare != null) AppProvider.socialShare.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * 进入前台时调用.
     */
    private void onEnterForeground() {
        // A new sync starts only when none is running. A resume while a sync runs leaves that sync
        // alone.
        synchronized (syncLock) {
            if (syncThread == null) {
                syncThread = new SyncThread();
                syncThread.start(); //开始同步参数
            }
        }

        // The entry is recorded on both clocks. For example, nanoTime 5,000,000,000 stores 5000 in
        // lastResumeElapsed.
        lastResumeTime = System.currentTimeMillis();
        lastResumeElapsed = System.nanoTime() / 1000000;

        boolean fromBackground = (lastStopTime > 0L && lastStopElapsed > 0L) || UnreadCounter.getInstance().getSource()!=null;

        if (fromBackground) {
            long stopTime = lastStopTime / 1000;
            long resumeTime = lastResumeTime / 1000;
            long elapsedTime = (lastResumeElapsed / 1000) - (lastStopElapsed / 1000);
            long foreTime = 0;
            if (lastStopElapsed == 0L) {
                foreTime = System.currentTimeMillis() / 1000;
            }
        }
    }

    private void onEnterBackground(boolean enterApp) {
        // The stop moment is stored on the same two clocks as the resume fields.
        lastStopTime = System.currentTimeMillis();
        lastStopElapsed = System.nanoTime() / 1000000;
    }

    @Subscribe(threadMode = ThreadMode.POSTING)
    public void emptyEvent(EmptyEvent event) {

    }

    /**
     * 同步线程
     */
    private static class SyncThread extends Thread {

        @Override
        public void run() {
            // The sync runs on this background thread, not on the UI thread.
            ParamInterceptor.getInstance().sync(false, true);
            // Cleared under the lock so that onEnterForeground can start a new sync.
            synchronized (syncLock) {
                syncThread = null;
            }
        }
    }
}
