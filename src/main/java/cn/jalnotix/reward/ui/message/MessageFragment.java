/*
 * Shows the messages tab and keeps its empty text and notification label current. onCreateView
 * binds the views, builds both adapters, wires the tab clicks and calls load(). The adapter
 * listeners and the two EventBus events all end in updateEmptyView(), which reads showingNotify to
 * know which list counts. onDestroyView unregisters and unbinds, after which the bound fields are
 * null; the null checks in the callbacks depend on this.
 */
package cn.jalnotix.reward.ui.message;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import cn.jalnotix.reward.R;
import cn.jalnotix.reward.push.event.ChatEvent;
import cn.jalnotix.reward.push.event.NotifyEvent;
import cn.jalnotix.reward.ui.message.adapter.NotifyAdapter;
import cn.jalnotix.reward.ui.message.adapter.SessionAdapter;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * The messages tab: chat sessions (SessionAdapter) and notifications (NotifyAdapter), one list at
 * a time under two tabs. Each adapter loads what is stored and syncs from the server once its
 * listener is set; the listeners switch the empty view and show the notification count.
 */
public class MessageFragment extends Fragment {

    @BindView(R.id.message_tab_session)
    TextView sessionTab;
    @BindView(R.id.message_tab_notify)
    TextView notifyTab;
    @BindView(R.id.message_session_list)
    RecyclerView sessionList;
    @BindView(R.id.message_notify_list)
    RecyclerView notifyList;
    @BindView(R.id.message_empty)
    TextView emptyView;

    private Unbinder unbinder;
    private SessionAdapter sessionAdapter;
    private NotifyAdapter notifyAdapter;
    /**
     * A fragment field, so it outlives the view; showTab(showingNotify) in onCreateView reopens
     * the tab that was last chosen.
     */
    private boolean showingNotify;
    /**
     * Reset on each new view so the first onResume after onCreateView does not load a second time.
     */
    private boolean resumed;

    public MessageFragment() {
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_message, container, false);
        unbinder = ButterKnife.bind(this, view);

        sessionAdapter = new SessionAdapter();
        sessionList.setLayoutManager(new LinearLayoutManager(getContext()));
        sessionList.setAdapter(sessionAdapter);

        notifyAdapter = new NotifyAdapter();
        notifyList.setLayoutManager(new LinearLayoutManager(getContext()));
        notifyList.setAdapter(notifyAdapter);

        sessionTab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showTab(false);
            }
        });
        notifyTab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showTab(true);
            }
        });
        // Runs before load(), so the tabs, lists and empty view are right before either adapter
        // reports back.
        showTab(showingNotify);

        // Without this reset, a recreated view would load in onCreateView and then again in the
        // onResume that follows.
        resumed = false;
        load();
        // EventBus rejects a second registration of the same subscriber, so this check guards a
        // view created again while still registered.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Back from a chat or a notification: what changed there is read again.
        if (resumed) {
            load();
        }
        resumed = true;
    }

    /**
     * Setting a listener is what makes an adapter load its stored data and sync, so calling this
     * again reloads both lists.
     */
    private void load() {
        sessionAdapter.setListener(sessionListener);
        notifyAdapter.setListener(notifyListener);
    }

    /**
     * Both callbacks do the same thing: the empty view is worked out from the adapters' item
     * counts, not from which callback fired.
     */
    private SessionAdapter.SessionListener sessionListener = new SessionAdapter.SessionListener() {
        @Override
        public void showContent() {
            updateEmptyView();
        }

        @Override
        public void showEmpty() {
            updateEmptyView();
        }
    };

    /**
     * Along with the empty view, keeps the notification tab's label in step with the notification
     * count.
     */
    private NotifyAdapter.NotifyListener notifyListener = new NotifyAdapter.NotifyListener() {
        @Override
        public void showEmpty() {
            // Callbacks can arrive after onDestroyView has unbound the views, leaving notifyTab
            // null.
            if (notifyTab != null) {
                notifyTab.setText(R.string.message_tab_notify);
            }
            updateEmptyView();
        }

        @Override
        public void showCount(int count) {
            if (notifyTab != null) {
                // With a count of 3, the label is message_tab_notify_count formatted with 3.
                notifyTab.setText(getString(R.string.message_tab_notify_count, count));
            }
            updateEmptyView();
        }
    };

    private void showTab(boolean notify) {
        showingNotify = notify;
        sessionTab.setSelected(!notify);
        notifyTab.setSelected(notify);
        sessionList.setVisibility(notify ? View.GONE : View.VISIBLE);
        notifyList.setVisibility(notify ? View.VISIBLE : View.GONE);
        updateEmptyView();
    }

    /**
     * The empty text shows when the list of the open tab holds nothing.
     */
    private void updateEmptyView() {
        // Null once the views are unbound, when a late callback or event finds no view.
        if (emptyView == null) {
            return;
        }
        // Only the open tab counts: with the notify tab open and no notifications, the notify
        // empty text shows even if sessions exist.
        int count = showingNotify ? notifyAdapter.getItemCount() : sessionAdapter.getItemCount();
        emptyView.setText(showingNotify ? R.string.message_empty_notify : R.string.message_empty_session);
        emptyView.setVisibility(count > 0 ? View.GONE : View.VISIBLE);
    }

    /**
     * Only the empty view is rechecked here; the session list itself is not reloaded.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onChatEvent(ChatEvent event) {
        updateEmptyView();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onNotifyEvent(NotifyEvent event) {
        // Reads the adapter's current count and routes it through notifyListener, so the tab label
        // and empty view change as if the adapter had reported it.
        if (notifyAdapter.getItemCount() == 0) {
            notifyListener.showEmpty();
        } else {
            notifyListener.showCount(notifyAdapter.getItemCount());
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Unregistering before unbinding keeps events from reaching views that are about to become
        // null.
        EventBus.getDefault().unregister(this);
        unbinder.unbind();
    }
}
