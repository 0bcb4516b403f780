/*
 * Fetches pages of fans through MemberListClient on an IO thread and delivers them to a
 * ListCallback on the main thread. refreshFans always starts at offset 0, and loadMoreFans
 * continues from the offset saved by the last page that reached onLoaded, so it relies on a
 * refresh having run first. Both of them use loadMyFans when the id equals the signed-in member
 * and loadUserFans otherwise. Every request failure ends in onEmpty, so callers handle just two
 * outcomes.
 */
package cn.jalnotix.reward.ui.user.fans;

import android.arch.lifecycle.ViewModel;

import cn.jalnotix.reward.api.member.MemberListClient;
import cn.jalnotix.reward.app.AppInitializer;
import cn.jalnotix.reward.common.manager.AppProvider;
import cn.jalnotix.reward.data.member.MemberInfoBean;
import cn.jalnotix.reward.json.member.MemberListJson;

import java.util.List;

import javax.annotation.Nonnull;

import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

public class FansListModel extends ViewModel {
    private MemberListClient memberApi;
    /**
     * Server-supplied position for the next page. Both endpoints share it, and it is overwritten
     * after each page passed to onLoaded.
     */
    private long offset;

    public FansListModel() {
        memberApi = new MemberListClient();
        offset = 0;
    }

    void refreshFans(long userId, @Nonnull final ListCallback callback) {
        // The signed-in member's own fans come from a separate endpoint
        if (userId == AppProvider.getAccountManager().getMemberId()) {
            refreshOwnFans(callback);
        } else {
            requestFans(userId, callback);
        }
    }

    private void requestFans(long userId, @Nonnull final ListCallback callback) {
        // The first page always asks from offset 0, ignoring any stored offset.
        memberApi.loadUserFans(userId, 0)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<MemberListJson>() {
                    @Override
                    public void call(MemberListJson result) {
                        handleResult(result);
                    }

                    public void handleResult(MemberListJson result) {
                        // An empty first page counts as empty, so the activity shows its empty
                        // view instead of a blank list.
                        if (result != null && result.memberList != null && !result.memberList.isEmpty()) {
                            // A value of more equal to 1 means further pages exist, and any other
                            // value ends paging. The offset is saved only on this path, so an
                            // empty or failed refresh keeps the previous offset.
                            callback.onLoaded(result.memberList, result.more == 1);
                            offset = result.offset;
                        } else {
                            callback.onEmpty();
                        }
                    }

                }, new Action1<Throwable>() {

                    @Override
                    public void call(Throwable throwable) {
                        handleError(throwable);
                    }

                    public void handleError(Throwable throwable) {
                        // The error is reported and then treated like an empty result, so the
                        // caller needs no separate error path.
                        AppInitializer.reportError(throwable);
                        callback.onEmpty();
                    }

                });
    }

    /**
     * Same flow as requestFans, but against loadMyFans, which takes only the offset.
     */
    private void refreshOwnFans(@Nonnull final ListCallback callback) {
        memberApi.loadMyFans(0)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<MemberListJson>() {
                    @Override
                    public void call(MemberListJson result) {
                        handleResult(result);
                    }

                    public void handleResult(MemberListJson result) {
                        if (result != null && result.memberList != null && !result.memberList.isEmpty()) {
                            callback.onLoaded(result.memberList, result.more == 1);
                            offset = result.offset;
                        } else {
                            callback.onEmpty();
                        }
                    }

                }, new Action1<Throwable>() {

                    @Override
                    public void call(Throwable throwable) {
                        handleError(throwable);
                    }

                    public void handleError(Throwable throwable) {
                        AppInitializer.reportError(throwable);
                        callback.onEmpty();
                    }

                });
    }

    void loadMoreFans(long userId, @Nonnull final ListCallback callback) {
        if (userId == AppProvider.getAccountManager().getMemberId()) {
            loadMoreOwnFans(callback);
        } else {
            requestMoreFans(userId, callback);
        }
    }

    private void requestMoreFans(long userId, @Nonnull final ListCallback callback) {
        // Continues from the saved offset. For example, if the previous page returned offset 20,
        // this request passes 20.
        memberApi.loadUserFans(userId, offset)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<MemberListJson>() {
                    @Override
                    public void call(MemberListJson result) {
                        handleResult(result);
                    }

                    public void handleResult(MemberListJson result) {
                        // Unlike the first page, an empty list goes to onLoaded, where the
                        // activity ends paging with no more data. Only a null response or a null
                        // list goes to onEmpty.
                        if (result != null && result.memberList != null) {
                            callback.onLoaded(result.memberList, result.more == 1);
                            offset = result.offset;
                        } else {
                            callback.onEmpty();
                        }
                    }

                }, new Action1<Throwable>() {

                    @Override
                    public void call(Throwable throwable) {
                        handleError(throwable);
                    }

                    public void handleError(Throwable throwable) {
                        AppInitializer.reportError(throwable);
                        callback.onEmpty();
                    }

                });
    }

    /**
     * Own-fans counterpart of requestMoreFans, reading and updating the same shared offset.
     */
    private void loadMoreOwnFans(@Nonnull final ListCallback callback) {
        memberApi.loadMyFans(offset)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<MemberListJson>() {
                    @Override
                    public void call(MemberListJson result) {
                        handleResult(result);
                    }

                    public void handleResult(MemberListJson result) {
                        if (result != null && result.memberList != null) {
                            callback.onLoaded(result.memberList, result.more == 1);
                            offset = result.offset;
                        } else {
                            callback.onEmpty();
                        }
                    }

                }, new Action1<Throwable>() {

                    @Override
                    public void call(Throwable throwable) {
                        handleError(throwable);
                    }

                    public void handleError(Throwable throwable) {
                        callback.onEmpty();
                    }

                });
    }

    /**
     * How one request reports its result: onLoaded receives a page and whether more exist, and
     * onEmpty covers null or empty results and errors.
     */
    interface ListCallback {
        void onLoaded(List<MemberInfoBean> items, boolean hasMore);

        void onEmpty();
    }

}
