/*
 * Builds the bottom tab bar from two arrays kept in step by index: tabIds gives each tab's tag and
 * tabItems its view and fragment class. onTabChanged records the last real tab in lastTabId, marks
 * the selected item and passes visibility hints to the fragments. The publish tab, whose id is
 * empty, is sent back to lastTabId. The message tab's badge is recomputed on resume and on every
 * chat or notify event.
 */
package cn.jalnotix.reward.ui.main;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.widget.TabHost;

import cn.jalnotix.reward.R;
import cn.jalnotix.reward.common.manager.UnreadCounter;
import cn.jalnotix.reward.push.event.ChatEvent;
import cn.jalnotix.reward.push.event.NotifyEvent;
import cn.jalnotix.reward.ui.base.BaseActivity;
import cn.jalnotix.reward.ui.billboard.BillBoardFragment;
import cn.jalnotix.reward.ui.home.HomeFragment;
import cn.jalnotix.reward.ui.main.widget.NullableFragmentTabHost;
import cn.jalnotix.reward.ui.main.widget.TabItem;
import cn.jalnotix.reward.ui.message.MessageFragment;
import cn.jalnotix.reward.ui.user.FragmentMe;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 主界面: 底部五个tab(首页, 榜单, 发布, 消息, 我的). 发布tab的id为空, 由NullableFragmentTabHost
 * 打开发布页或登录页, 之后选中状态回到之前的tab. 消息tab有未读时显示红点.
 */
public class MainActivity extends BaseActivity implements TabHost.OnTabChangeListener {

    private static final String TAB_HOME = "home";
    private static final String TAB_BILLBOARD = "billboard";
    private static final String TAB_PUBLISH = "";
    private static final String TAB_MESSAGE = "message";
    private static final String TAB_ME = "me";
    /**
     * Index of the message entry in tabItems and tabIds; it must follow any change to the order of
     * those arrays.
     */
    private static final int TAB_INDEX_MESSAGE = 3;

    private NullableFragmentTabHost tabHost;
    /**
     * The order must match tabItems in initTabs, since both are read by the same index.
     */
    private final String[] tabIds = {TAB_HOME, TAB_BILLBOARD, TAB_PUBLISH, TAB_MESSAGE, TAB_ME};

    private TabItem[] tabItems;
    /** 最近一个真正显示的tab, 发布tab点击后回到它 */
    private String lastTabId = TAB_HOME;

    public static void start(Context context) {
        Intent intent = new Intent(context, MainActivity.class);
        if (!(context instanceof android.app.Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        initTabs();
    }

    @Override
    protected void onResume() {
        super.onResume();
        updateUnreadBadge();
    }

    /** BaseActivity registers this activity with EventBus. */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onChatEvent(ChatEvent event) {
        updateUnreadBadge();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onNotifyEvent(NotifyEvent event) {
        updateUnreadBadge();
    }

    private void updateUnreadBadge() {
        // Counts are reloaded before they are read so the badge follows the latest events; any
        // unread count above zero shows the dot.
        UnreadCounter.getInstance().reloadCounts();
        if (UnreadCounter.getInstance().getUnreadCount() > 0) {
            tabItems[TAB_INDEX_MESSAGE].showBadge();
        } else {
            tabItems[TAB_INDEX_MESSAGE].hideBadge();
        }
    }

    private void initTabs() {
        tabItems = new TabItem[]{
                new TabItem(this, R.drawable.tab_home, R.string.main_tab_home, HomeFragment.class),
                new TabItem(this, R.drawable.tab_billboard, R.string.main_tab_billboard, BillBoardFragment.class),
                new TabItem(this, R.drawable.tab_publish, 0, null),
                new TabItem(this, R.drawable.tab_message, R.string.main_tab_message, MessageFragment.class),
                new TabItem(this, R.drawable.tab_me, R.string.main_tab_me, FragmentMe.class)
        };

        tabHost = (NullableFragmentTabHost) findViewById(R.id.main_tab_host);
        tabHost.setup(this, getSupportFragmentManager(), R.id.main_content);
        tabHost.getTabWidget().setDividerDrawable(null);
        tabHost.setOnTabChangedListener(this);
        for (int i = 0; i < tabItems.length; i++) {
            TabItem item = tabItems[i];
            TabHost.TabSpec spec = tabHost.newTabSpec(tabIds[i]).setIndicator(item.createView());
            // Each tab's tag is its id, and FragmentTabHost uses that tag for the tab's fragment,
            // which is how onTabChanged finds fragments by tag.
            tabHost.addTab(spec, item.getFragmentClass(), null);
        }
        // Marks the home tab selected at start, since lastTabId begins as TAB_HOME.
        updateTabSelection(lastTabId);
    }

    /**
     * NullableFragmentTabHost calls this for every change, applied or not.
     */
    @Override
    public void onTabChanged(String tabId) {
        if (TextUtils.isEmpty(tabId)) {
            // 发布tab只打开页面, 选中状态回到之前的tab
            tabHost.setCurrentTabByTag(lastTabId);
            return;
        }
        String previous = lastTabId;
        lastTabId = tabId;
        updateTabSelection(tabId);

        // FragmentTabHost attaches/detaches fragments; lazy fragments learn they are shown from
        // the visible hint.
        if (!tabId.equals(previous)) {
            // Runs the tab host's pending attach and detach so both fragments can be found by tag
            // before their hints change.
            getSupportFragmentManager().executePendingTransactions();
            Fragment hidden = getSupportFragmentManager().findFragmentByTag(previous);
            // Either fragment may be missing from the manager, so each is checked before its hint
            // is set.
            if (hidden != null) {
                hidden.setUserVisibleHint(false);
            }
            Fragment shown = getSupportFragmentManager().findFragmentByTag(tabId);
            if (shown != null) {
                shown.setUserVisibleHint(true);
            }
        }
    }

    private void updateTabSelection(String tabId) {
        for (int i = 0; i < tabItems.length; i++) {
            tabItems[i].setSelected(tabIds[i].equals(tabId));
        }
    }
}
