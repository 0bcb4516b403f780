/*
 * Fetches a member's follow list one page at a time through MemberListClient. Each request runs on
 * an IO thread and reports to Callback on the Android main thread. loadFirstPage always asks with
 * cursor 0, and loadMore asks with the cursor saved from the last successful response. Every
 * pending request is kept in one CompositeSubscription. That set is emptied when a new first page
 * is requested and when the ViewModel is cleared, and this drops the callbacks still waiting.
 */
package cn.jalnotix.reward.ui.user.follower;

import android.arch.lifecycle.ViewModel;

import cn.jalnotix.reward.api.member.MemberListClient;
import cn.jalnotix.reward.app.AppInitializer;
import cn.jalnotix.reward.data.billboard.TopHunterBean;
import cn.jalnotix.reward.data.post.RewardMember;

import java.util.List;

import javax.annotation.Nonnull;

import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;
import rx.subscriptions.CompositeSubscription;

/**
 * <p>
 * 关注列表-数据层
 */

public class FollowerListModel extends ViewModel {

    private MemberListClient service;
    /* 下个页的游标 */
    private long nextCursor;
    /* 进行中的请求，其回调持有请求它的页面 */
    private final CompositeSubscription subscriptions = new CompositeSubscription();

    public FollowerListModel() {
        this.nextCursor = 0L;
        this.service = new MemberListClient();
    }

    void loadFirstPage(long memberId, @Nonnull Callback callback) {
        requestFirstPage(memberId, callback);
    }

    /* 请求第一页 */
    private void requestFirstPage(final long memberId, @Nonnull final Callback callback) {
        // Callbacks are handed to the Android main-thread scheduler because the activity's
        // callbacks touch views. Only a newly created screen asks for the first page (e.g. after a
        // rotation), so what the earlier screen still waits for is dropped.
        subscriptions.clear();
        // Cursor 0 requests page one, whatever nextCursor currently holds.
        subscriptions.add(service.loadUserFollow(memberId, 0)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers
                        .mainThread())
                .subscribe(new Action1<TopHunterBean>() {
                    @Override
                    public void call(TopHunterBean bean) {
                        handleResult(bean);
                    }

                    void handleResult(TopHunterBean bean) {
                        // A null bean, a null list and an empty list are all reported as empty.
                        if (bean == null || bean.memberList == null || bean.memberList.isEmpty()) {
                            // 空数据
                            callback.onEmpty();
                        } else {
                            // 第一页数据
                            callback.onLoaded(bean.memberList, true);
                            // The cursor is saved only on success, after the callback. Like later
                            // pages, the first reports hasMore true; an empty next page ends paging.
                            nextCursor = bean.nextCb;
                        }
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        handleError(throwable);
                    }

                    void handleError(Throwable throwable) {
                        // Failures go to the app-wide handler and are then reported as empty, so
                        // the screen shows its empty view.
                        AppInitializer.handleError(throwable);
                        callback.onEmpty();
                    }
                }));
    }

    void loadMore(long memberId, @Nonnull Callback callback) {
        requestMore(memberId, callback);
    }

    /* 加载更多 */
    private void requestMore(final long memberId, @Nonnull final Callback callback) {
        // The set is not cleared here, so a first-page request that is still pending keeps
        // running.
        subscriptions.add(service.loadUserFollow(memberId, nextCursor)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers
                        .mainThread())
                .subscribe(new Action1<TopHunterBean>() {
                    @Override
                    public void call(TopHunterBean bean) {
                        handleResult(bean);
                    }

                    void handleResult(TopHunterBean bean) {
                        // Unlike the first page, an empty list counts as loaded here, and the
                        // activity shows no-more-data for it. Only a null bean or a null list is
                        // reported as empty.
                        if (bean == null || bean.memberList == null) {
                            // 空数据
                            callback.onEmpty();
                        } else {
                            // 更多数据
                            callback.onLoaded(bean.memberList, true);
                            // The cursor moves only after a non-null response. A failed page is
                            // therefore requested again with the same cursor on the next drag.
                            nextCursor = bean.nextCb;
                        }
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        handleError(throwable);
                    }

                    void handleError(Throwable throwable) {
                        AppInitializer.handleError(throwable);
                        callback.onEmpty();
                    }
                }));
    }

    @Override
    protected void onCleared() {
        // Unsubscribes the pending requests when the owning screen's ViewModel store is cleared,
        // so no callback reaches a finished activity.
        subscriptions.clear();
    }


    /**
     * Both methods run on the main thread because each request calls observeOn with the
     * main-thread scheduler.
     */
    interface Callback {

        /* 空列表或请求失败 */
        void onEmpty();

        /* 加载成功 */
        void onLoaded(List<RewardMember> list, boolean hasMore);

    }

}
