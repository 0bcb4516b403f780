/*
 * setListener starts two loads at once: stored sessions read on an io thread, and the server sync
 * through loadSessions; both results are handled on the main thread and end in updateEmptyState,
 * which calls the listener. Tapping a row passes the session to IMManager.updateSession, reloads
 * unread counts, hides the row's crumb and opens the chat screen. Long-pressing offers deleting
 * that session or all of them, each followed by a count reload and a ChatEvent.
 */
package cn.jalnotix.reward.ui.message.adapter;

import android.app.Activity;
import android.content.Context;
import android.support.v7.widget.AppCompatTextView;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import butterknife.BindView;
import butterknife.ButterKnife;

import cn.jalnotix.base.utils.DateFormatUtil;
import cn.jalnotix.reward.R;
import cn.jalnotix.reward.api.chatui.RewardChatApi;
import cn.jalnotix.reward.common.manager.UnreadCounter;
import cn.jalnotix.reward.data.message.MessageSyncSessionJson;
import cn.jalnotix.reward.push.data.RewardSession;
import cn.jalnotix.reward.push.event.ChatEvent;
import cn.jalnotix.reward.push.im.IMManager;
import cn.jalnotix.reward.ui.chatui.ui.activity.RewardChatActivity;
import cn.jalnotix.reward.widget.dialog.EditSheet;
import cn.jalnotix.reward.widget.image.WebImageView;

import com.jakewharton.rxbinding.view.RxView;

import java.util.LinkedList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.greenrobot.eventbus.EventBus;

import rx.android.schedulers.AndroidSchedulers;
import rx.Observable;
import rx.Subscriber;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

/**
 * Rows are chat sessions. The in-memory list starts from IMManager's stored sessions. Sessions
 * from the server sync that are not already held are added to it and stored.
 */
public class SessionAdapter extends RecyclerView.Adapter {

    /**
     * Synced sessions are inserted at index 0, so the newest merged ones sit at the top.
     */
    private LinkedList<RewardSession> sessions = new LinkedList<>();
    private SessionListener listener;

    public void clear() {
        sessions.clear();
        notifyDataSetChanged();
    }

    /**
     * The listener is stored before either load starts, since both results end in
     * updateEmptyState.
     */
    public void setListener(SessionListener listener) {
        this.listener = listener;
        Log.i("FragmentSession", "get session");
        // loadSessions is started right after this subscription, not after its result, so the
        // stored list and the sync can arrive in either order.
        Observable.just(true)
                .map(new Func1<Boolean, List<RewardSession>>() {
                    @Override
                    public List<RewardSession> call(Boolean aBoolean) {
                        return IMManager.getInstance().getSessionList();
                    }
                }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<List<RewardSession>>() {
                    @Override
                    public void onNext(List<RewardSession> sessions) {
                        applySessions(sessions);
                    }

                    @Override
                    public void onCompleted() {
                    }

                    // A failed store read is dropped; the listener then hears only from the sync.
                    @Override
                    public void onError(Throwable e) {
                    }
                });

        loadSessions();
    }


    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindHolder((MessageHolder) holder, position);
    }

    @Override
    public int getItemCount() {
        return sessions.size();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createHolder(parent, viewType);
    }

    public MessageHolder createHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_message, parent, false);
        return new MessageHolder(view);
    }

    public void bindHolder(MessageHolder holder, int position) {
        Context context = holder.itemView.getContext();
        final RewardSession session = sessions.get(position);
        holder.name.setText(session.getNickName());
        holder.time.setText(DateFormatUtil.formatTime(session.getTime()));

        // Only 1 counts as read: the crumb becomes INVISIBLE and keeps its space; any other value
        // shows it.
        if (session.getIsRead() == 1) {
            holder.crumb.setVisibility(View.INVISIBLE);
        } else {
            holder.crumb.setVisibility(View.VISIBLE);
        }
        holder.avatar.setImageURI(session.getAvatar());
        holder.content.setText(buildContentText(session.getContentType(), session.getContentDes()));
        // RxView.clicks sets the view's click listener, so each bind replaces the handler of a
        // recycled row; throttleFirst keeps the first tap in each 200 ms window.
        RxView.clicks(holder.itemView)
                .throttleFirst(200L, TimeUnit.MILLISECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<Void>() {
                    @Override
                    public void call(Void aVoid) {
                        IMManager.getInstance().updateSession(session);
                        UnreadCounter.getInstance().reloadCounts();
                        // The crumb is hidden directly, without a rebind, so the row looks read at
                        // once.
                        holder.crumb.setVisibility(View.INVISIBLE);
                        RewardChatActivity.startWithSession(context, session);
                    }
                });
        RxView.longClicks(holder.itemView)
                .throttleFirst(200L, TimeUnit.MILLISECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<Void>() {
                    @Override
                    public void call(Void aVoid) {
                        // The row's context is cast to Activity, so this list must sit in a view
                        // attached to an Activity.
                        EditSheet editSheet = new EditSheet((Activity) context, new EditSheet.ItemClickListener() {
                            @Override
                            public void onItemClick(int id) {
                                // Item 1 deletes this session from storage and the list, item 2
                                // clears both; any other id only refreshes.
                                if (id == 1) {
                                    IMManager.getInstance().deleteSession(session);
                                    sessions.remove(position);
                                    UnreadCounter.getInstance().reloadCounts();
                                    EventBus.getDefault().post(new ChatEvent());
                                } else if (id == 2) {
                                    sessions.clear();
                                    IMManager.getInstance().deleteAllSession();
                                    UnreadCounter.getInstance().reloadCounts();
                                    EventBus.getDefault().post(new ChatEvent());
                                }
                                notifyDataSetChanged();
                            }
                        }, "提醒");

                        editSheet.addItem("删除", 1, true);
                        editSheet.addItem("全部删除", 2, true);
                        editSheet.show();
                    }
                });
    }

    /**
     * Type 1 and type 2 replace the text with a fixed label; type 0 and any other type keep the
     * given description as is, null included.
     */
    private String buildContentText(int type, String content) {

        switch (type) {
            case 1:
                content = "[图片]";
                break;
            case 0:
                break;
            case 2:
                content = "[语音]";
                break;
        }

        return content;
    }

    /**
     * The whole list is replaced by what IMManager holds; sessions an earlier sync added were
     * stored, so they stay.
     */
    private void applySessions(List<RewardSession> sessions) {
        this.sessions.clear();
        this.sessions.addAll(IMManager.getInstance().getSessionList());
        notifyDataSetChanged();
        updateEmptyState();
    }


    /**
     * Its view fields are filled by the generated SessionAdapter$MessageHolder_ViewBinding when
     * ButterKnife.bind runs.
     */
    static class MessageHolder extends RecyclerView.ViewHolder {

        @BindView(R.id.avatar)
        WebImageView avatar;
        @BindView(R.id.time)
        AppCompatTextView time;
        @BindView(R.id.name)
        AppCompatTextView name;
        @BindView(R.id.crumb)
        ImageView crumb;
        @BindView(R.id.content)
        AppCompatTextView content;

        MessageHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }


    /**
     * On failure only the empty state is updated from what is already held.
     */
    private void loadSessions() {
        RewardChatApi.getInstance()
                .fetchSyncSession()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<MessageSyncSessionJson>() {
                    @Override
                    public void onError(Throwable e) {
                        updateEmptyState();
                    }

                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onNext(MessageSyncSessionJson jsonData) {
                        applySync(jsonData);
                    }
                });

    }

    private void applySync(MessageSyncSessionJson jsonData) {
        // A null or empty sync changes nothing and posts no ChatEvent, but still updates the
        // listener.
        if (jsonData == null || jsonData.list == null || jsonData.list.isEmpty()) {

        } else {
            for (RewardSession s : jsonData.list) {

                if (!containsSession(s)) {
                    // Each new session goes to index 0 and is stored, so a sync list [A, B] shows
                    // as B above A, and a later applySessions still finds them.
                    this.sessions.add(0, s);
                    IMManager.getInstance().saveSession(s);
                }
            }

            notifyDataSetChanged();
            EventBus.getDefault().post(new ChatEvent());
        }

        updateEmptyState();
    }

    /**
     * Sessions match when their session ids are equal.
     */
    private boolean containsSession(RewardSession session) {

        for (RewardSession s : this.sessions) {
            if (s.getSessionId() == session.getSessionId()) {
                return true;
            }
        }

        return false;
    }


    /**
     * listener is dereferenced without a check; setListener sets it before either load starts.
     */
    private void updateEmptyState() {
        if (sessions.size() > 0) {
            listener.showContent();
        } else {
            listener.showEmpty();
        }
    }

    public interface SessionListener {
        void showContent();

        void showEmpty();
    }
}
