/*
 * A FragmentTabHost that treats a tab with an empty id as an action button instead of a page:
 * choosing it opens the publish screen for a logged-in user or the login screen otherwise, and the
 * shown fragment stays the same. Real tab switches happen only while the view is attached to a
 * window, and every change is passed on to the listener set through setOnTabChangedListener.
 */
package cn.jalnotix.reward.ui.main.widget;

import android.content.Context;
import android.support.v4.app.FragmentTabHost;
import android.text.TextUtils;
import android.util.AttributeSet;

import cn.jalnotix.reward.account.AccountManager;
import cn.jalnotix.reward.ui.login.LoginActivity;
import cn.jalnotix.reward.ui.publish.ActivityPublishNewReward;

public class NullableFragmentTabHost extends FragmentTabHost {
    /**
     * Last non-empty tab id switched to while attached; an empty id leaves it unchanged.
     */
    public String currentTabId;
    private boolean attached;
    private OnTabChangeListener tabChangeListener;

    public NullableFragmentTabHost(final Context context) {
        super(context);
    }

    public NullableFragmentTabHost(final Context context, final AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void onTabChanged(final String tabId) {
        // Before attach or after detach, no switch or screen launch happens, but the listener
        // below still hears the id.
        if (attached) {
            if (!TextUtils.isEmpty(tabId)) {
                currentTabId = tabId;
                super.onTabChanged(tabId);
            } else {
                if ( AccountManager.getInstance().isLoggedIn() ) {
                    ActivityPublishNewReward.start( getContext() );
                }else{
                    LoginActivity.start( getContext() );
                }
            }
        }
        if (tabChangeListener != null) {
            tabChangeListener.onTabChanged(tabId);
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        attached = true;
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        attached = false;
    }

    @Override
    public void setOnTabChangedListener(OnTabChangeListener listener) {
        tabChangeListener = listener;
    }
}
