/*
 * Fills the coin tab by fetching coin records on an IO thread and handing their list to the
 * adapter inherited from UserRewardMoneyFragment on the main thread. Completion and errors are
 * ignored, so a failed fetch leaves the rows as they were.
 */
package cn.jalnotix.reward.ui.user.money;

import cn.jalnotix.reward.api.account.AccountApi;

import rx.android.schedulers.AndroidSchedulers;
import rx.Subscriber;

public class UserCoinFragment extends UserRewardMoneyFragment {
    @Override
    protected void loadData() {
        new AccountApi().getRewardCoinRecords()
                .subscribeOn(rx.schedulers.Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<UserCoinRecords>() {
                    @Override
                    public void onNext(UserCoinRecords records) {
                        showCoins(records);
                    }

                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {

                    }

                    // Skips the update when the inherited adapter is not set yet or the response
                    // has no entries, so an empty response never clears the list.
                    public void showCoins(UserCoinRecords coins) {
                        if (UserCoinFragment.this.adapter == null || coins == null
                                || coins.list == null || coins.list.isEmpty()) return;
                        UserCoinFragment.this.adapter.setCoins(coins.list);
                    }
                });
    }
}
