/*
 * Shows a list of notifications, first from IMManager's store and then merged with a server sync.
 * setListener starts the chain: stored notifies are read on an io thread and applied on the main
 * thread, then loadNotifies fetches the sync and applySync puts notifies with an unseen message id
 * at the top and saves them. The listener gets a count or an empty call once the sync succeeds or
 * fails. Row taps hand the notify to IMManager and open its detail screen; long presses offer
 * deleting one or all.
 */
package cn.jalnotix.reward.ui.message.adapter;

import android.app.Activity;
import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import cn.jalnotix.reward.R;
import cn.jalnotix.reward.common.manager.AppProvider;
import cn.jalnotix.reward.common.manager.UnreadCounter;
import cn.jalnotix.reward.api.chatui.RewardChatApi;
import cn.jalnotix.reward.data.message.MessageSyncNotifyJson;
import cn.jalnotix.reward.push.data.Notify;
import cn.jalnotix.reward.push.event.NotifyEvent;
import cn.jalnotix.reward.push.im.IMManager;
import cn.jalnotix.reward.ui.message.RewardNotificationDetailActivity;
import cn.jalnotix.reward.ui.message.holder.RewardNotifyHolder;
import cn.jalnotix.reward.widget.dialog.EditSheet;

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

public class NotifyAdapter extends RecyclerView.Adapter {
    /**
     * Synced notifies are inserted at index 0, so the newest merged ones sit at the top.
     */
    private LinkedList<Notify> notifies = new LinkedList<>();
    private NotifyListener listener;

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindHolder((RewardNotifyHolder) holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createHolder(parent, viewType);
    }


    /**
     * Every row uses the same layout, so viewType is not read.
     */
    public RewardNotifyHolder createHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.view_item_new_notify, parent, false);

        return new RewardNotifyHolder(view);
    }

    public void bindHolder(RewardNotifyHolder holder, int position) {
        final Notify notify = notifies.get(position);
        final Context context = holder.itemView.getContext();
        holder.avatar.setImageURI(notify.avatar);

        // Unread rows show the badge at full opacity; read rows hide the badge and dim title and
        // avatar to half alpha with a lighter text color.
        if (!notify.getIsRead()) {
            holder.badgeView.setVisibility(View.VISIBLE);
            holder.title.setTextColor(context.getResources().getColor(R.color.CT_2));
            holder.title.setAlpha(1.f);
            holder.avatar.setAlpha(1.f);
        } else {
            holder.title.setTextColor(context.getResources().getColor(R.color.CT_5));
            holder.title.setAlpha(0.5f);
            holder.avatar.setAlpha(0.5f);
            holder.badgeView.setVisibility(View.GONE);
        }
        holder.title.setText(notify.title);
        holder.brief.setText(notify.brief);


        // RxView.clicks sets the view's click listener, so each bind replaces the previous row's
        // handler on a recycled view. throttleFirst keeps only the first tap in each 200 ms
        // window, so a double tap opens the detail screen once.
        RxView.clicks(holder.itemView)
                .throttleFirst(200L, TimeUnit.MILLISECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<Void>() {
                    @Override
                    public void call(Void aVoid) {
                        IMManager.getInstance().updateNotify(notify);
                        UnreadCounter.getInstance().reloadCounts();
                        RewardNotificationDetailActivity.start(context, notify);
                    }
                });
        RxView.longClicks(holder.itemView)
                .throttleFirst(200L, TimeUnit.MILLISECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<Void>() {
                    @Override
                    public void call(Void aVoid) {
                        // The row's context is cast to Activity, so this adapter must sit in a
                        // view attached to an Activity.
                        EditSheet editSheet = new EditSheet((Activity) context, new EditSheet.ItemClickListener() {
                            @Override
                            public void onItemClick(int id) {
                                // Item 1 deletes this notify from storage and the list, item 2
                                // clears both; either one reloads unread counts and posts a
                                // NotifyEvent, and any other id only refreshes.
                                if (id == 1) {
                                    IMManager.getInstance().deleteNotify(notify);
                                    notifies.remove(position);
                                    UnreadCounter.getInstance().reloadCounts();
                                    EventBus.getDefault().post(new NotifyEvent());
                                } else if (id == 2) {
                                    notifies.clear();
                                    IMManager.getInstance().deleteAllNotify();
                                    UnreadCounter.getInstance().reloadCounts();
                                    EventBus.getDefault().post(new NotifyEvent());
                                }
                                notifyDataSetChanged();
                            }
                        }, "提醒");

                        editSheet.addItem("删除一条", 1, true);
                        editSheet.addItem("全部删除", 2, true);
                        editSheet.show();
                    }
                });
    }

    @Override
    public int getItemCount() {
        return notifies.size();
    }


    /**
     * showCount receives the number of held notifies; showEmpty is called when none are held.
     */
    public interface NotifyListener {
        void showEmpty();

        void showCount(int count);
    }

    public void setListener(NotifyListener listener) {
        this.listener = listener;
        // The member id only starts the chain; the map step reads all stored notifies without
        // using it.
        Observable.just(AppProvider.getAccountManager().getMemberId())
                .map(new Func1<Long, List<Notify>>() {
                    @Override
                    public List<Notify> call(Long aLong) {
                        return IMManager.getInstance().getNotify();
                    }
                })
                .subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<List<Notify>>() {
                    @Override
                    public void onNext(List<Notify> notifies) {
                        applyNotifies(notifies);
                    }

                    @Override
                    public void onCompleted() {
                    }

                    // A failed store read is dropped, so loadNotifies never starts and the
                    // listener is not called on this path.
                    @Override
                    public void onError(Throwable e) {
                    }
                });
    }

    /**
     * The list is replaced by the stored notifies before the sync starts, so the sync's duplicate
     * check runs against them.
     */
    private void applyNotifies(List<Notify> notifies) {
        this.notifies.clear();
        this.notifies.addAll(0, notifies);
        notifyDataSetChanged();

        loadNotifies();
    }

    /**
     * Two notifies count as the same when their message ids are equal.
     */
    private boolean containsNotify(Notify notify) {
        for (Notify nt : notifies) {
            if (nt.getMsgId() == notify.getMsgId()) {
                return true;
            }
        }
        return false;
    }

    private void loadNotifies() {
        RewardChatApi.getInstance()
                .fetchSyncNotify()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<MessageSyncNotifyJson>() {
                    @Override
                    public void onError(Throwable e) {
                        updateEmptyState();
                    }

                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onNext(MessageSyncNotifyJson msgNotify) {
                        applySync(msgNotify);
                    }
                });

    }

    private void applySync(MessageSyncNotifyJson msgNotify) {
        // A null or empty sync changes nothing and posts no NotifyEvent, but still refreshes and
        // updates the listener.
        if (msgNotify == null || msgNotify.list == null || msgNotify.list.isEmpty()) {

        } else {
            for (MessageSyncNotifyJson.NotifyJson notifyJson : msgNotify.list) {
                if (!containsNotify(notifyJson.notify)) {
                    // The sync carries the type beside the notify, so it is copied in before the
                    // notify is shown and stored.
                    notifyJson.notify.msgType = notifyJson.msyType;
                    // Each new notify goes to index 0, so a sync list [A, B] shows as B above A.
                    this.notifies.add(0, notifyJson.notify);
                    IMManager.getInstance().saveNotify(notifyJson.notify);
                }
            }
            EventBus.getDefault().post(new NotifyEvent());
        }

        notifyDataSetChanged();
        updateEmptyState();
    }

    /**
     * listener is dereferenced without a check, so setListener must have set it, which it does
     * before any load starts.
     */
    private void updateEmptyState() {
        if (notifies.size() > 0) {
            listener.showCount(notifies.size());
        } else {
            listener.showEmpty();
        }
    }
}
