/*
 * Holds one member-detail request at a time for a screen. requestDetail fetches the member through
 * MemberClient on the io scheduler and switches to the Android main thread before touching the
 * callback. It then reports exactly one of two outcomes through DetailCallback. The loading flag
 * is the only shared state. It is set before the request starts and cleared on every outcome, so
 * calls made while a request is pending are dropped rather than queued.
 */
package cn.jalnotix.reward.ui.user.member;

import android.arch.lifecycle.ViewModel;

import cn.jalnotix.reward.api.member.MemberClient;
import cn.jalnotix.reward.data.DataConvert;
import cn.jalnotix.reward.data.IPostVisitable;
import cn.jalnotix.reward.data.member.MemberInfoBean;

import java.util.List;

import javax.annotation.Nonnull;

import rx.functions.Action1;

public class MemberDetailModel extends ViewModel {

    /**
     * Created with the ViewModel, so a single client serves every request this model makes.
     */
    private MemberClient service = new MemberClient();

    /**
     * True from the start of a request until its result or error has been handed to the callback.
     */
    private boolean loading = false;

    void requestDetail(long memberId, @Nonnull final DetailCallback callback) {
        // A second call made while one is pending returns without touching the callback, so that
        // caller never hears back.
        if(loading) {
            return;
        }

        loading = true;

        // The flag is set before subscribing, so a caller repeating the request during the network
        // round trip is stopped by the check above.
        service.loadDetail(memberId)
                .subscribeOn(rx.schedulers.Schedulers.io())
                .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new Action1<MemberDetailResponse>() {
                    @Override
                    public void call(MemberDetailResponse response) {
                        handleResponse(response);
                    }

                    // A null response and a response without a member are both treated as empty,
                    // so onLoaded only ever receives a converted member.
                    public void handleResponse(MemberDetailResponse response) {
                        if (response == null || response.rewardMember == null) {
                            callback.onEmpty();
                            loading = false;
                        } else {
                            MemberInfoBean memberInfo = DataConvert.convertRewardMemberToMemberInfo(response.rewardMember);
                            // Only the member and its attention count, passed as favorCount, are
                            // delivered. Posts are null, lastId is 0, hasMore is true and isBlocked
                            // is false.
                            callback.onLoaded(memberInfo, null, response.rewardMember.attentionCount, 0, true, false);
                            // The flag is cleared only after the callback returns, so a
                            // requestDetail call made from inside onLoaded or onEmpty is ignored.
                            loading = false;
                        }
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        handleError(throwable);
                    }

                    // Every failure, including network and parse errors, reaches the caller as
                    // onEmpty, the same as a reply with no member.
                    public void handleError(Throwable error) {
                        callback.onEmpty();
                        loading = false;
                    }
                });

    }

    /**
     * Each request delivers either onEmpty or onLoaded, always on the main thread.
     */
    interface DetailCallback {

        void onEmpty();

        void onLoaded(MemberInfoBean member, List<IPostVisitable> posts, long favorCount,
                      long lastId, boolean hasMore, boolean isBlocked);

    }

}
