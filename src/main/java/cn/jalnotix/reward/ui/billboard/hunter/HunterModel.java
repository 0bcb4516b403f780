/*
 * Fetches the top-hunter list from BillBoardApi on the IO scheduler and delivers it to a
 * HunterCallback on the main thread. A null member list or any error becomes onEmpty (an error
 * also shows a toast). Otherwise the members are copied into a new list and passed to onLoaded
 * with hasMore false. Each call's subscription goes into one shared CompositeSubscription, and
 * onCleared clears it so callbacks stop once the ViewModel is cleared.
 */
package cn.jalnotix.reward.ui.billboard.hunter;

import android.arch.lifecycle.ViewModel;

import cn.jalnotix.base.util.ToastUtil;
import cn.jalnotix.reward.api.billboard.BillBoardApi;
import cn.jalnotix.reward.data.billboard.TopHunterBean;
import cn.jalnotix.reward.data.post.RewardMember;

import java.util.ArrayList;
import java.util.List;

import javax.annotation.Nonnull;

import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;
import rx.subscriptions.CompositeSubscription;

public class HunterModel extends ViewModel {

    private BillBoardApi api = new BillBoardApi();
    private String query = "";
    private final CompositeSubscription subscriptions = new CompositeSubscription();

    public void loadHunters(@Nonnull final HunterCallback callback) {
        subscriptions.add(api.fetchTopHunters()
                .subscribeOn(Schedulers.io() )
                .observeOn(AndroidSchedulers.mainThread() )
                .subscribe(new Subscriber<TopHunterBean>() {
                    @Override
                    public void onNext(TopHunterBean response) {
                        handleResult(response);
                    }

                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable t) {
                        ToastUtil.showError(t);
                        callback.onEmpty();
                    }

                    public void handleResult(TopHunterBean result) {
                        // A non-null but empty list still goes to onLoaded, where the fragment's
                        // isEmpty check takes over.
                        if (result.memberList == null)  {
                            callback.onEmpty();
                        } else {
                            List<RewardMember> members = new ArrayList<>();
                            for (RewardMember member : result.memberList) {
                                members.add(member);
                            }
                            callback.onLoaded(members,false);
                        }
                    }
                }));
    }

    @Override
    protected void onCleared() {
        // clear unsubscribes pending fetches but leaves the composite usable, so later loadHunters
        // calls still work.
        subscriptions.clear();
    }

    public interface HunterCallback {
        void onLoaded(List<RewardMember> members, boolean hasMore);

        void onEmpty();
    }
}
