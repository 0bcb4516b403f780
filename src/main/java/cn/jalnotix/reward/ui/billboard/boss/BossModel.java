/*
 * Loads the top-reward ranking for BossFragment. fetchTopRewards runs on the RxJava io scheduler
 * and its results arrive on the Android main thread. Each RewardDetailModel in the response is
 * converted to a RewardDataBean, and the finished list goes to Callback.onSuccess. A stream error
 * shows an error toast and calls onFailure, and so does a response with no reward list.
 */
package cn.jalnotix.reward.ui.billboard.boss;

import android.arch.lifecycle.ViewModel;

import cn.jalnotix.base.util.ToastUtil;
import cn.jalnotix.reward.api.billboard.BillBoardApi;
import cn.jalnotix.reward.data.DataConvert;
import cn.jalnotix.reward.data.billboard.TopRewardBean;
import cn.jalnotix.reward.data.post.RewardDataBean;
import cn.jalnotix.reward.data.post.RewardDetailModel;

import java.util.ArrayList;
import java.util.List;

import javax.annotation.Nonnull;

import rx.Subscriber;

public class BossModel extends ViewModel {

    private BillBoardApi billboardApi;

    public BossModel() {
        billboardApi = new BillBoardApi();
    }

    public void loadTopRewards(@Nonnull final Callback callback) {
        // subscribeOn moves the network call off the main thread. observeOn delivers every
        // callback on the main thread, so the callback can update views directly.
        billboardApi.fetchTopRewards().subscribeOn(rx.schedulers.Schedulers.io()).observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<TopRewardBean>() {

                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        ToastUtil.showError(e);
                        callback.onFailure();
                    }

                    @Override
                    public void onNext(TopRewardBean topRewardBean) {
                        // Each emitted TopRewardBean produces its own callback, so several
                        // emissions would mean several onSuccess calls.
                        handleResult(topRewardBean);
                    }

                    private void handleResult(final TopRewardBean topRewardBean) {
                        // A null rewardList counts as a failure. An empty list instead reaches
                        // onSuccess with zero items, which makes the fragment show its empty view.
                        if (topRewardBean.rewardList == null) {
                            callback.onFailure();
                        } else {
                            List<RewardDataBean> list = new ArrayList<>();
                            for (RewardDetailModel rewardDetailModel : topRewardBean.rewardList) {
                                list.add(DataConvert.convertRewardDataToBean(rewardDetailModel));
                            }
                            callback.onSuccess(list);
                        }
                    }
                });
    }

    /**
     * Both methods are called on the main thread, because the stream above is observed there.
     */
    public interface Callback {

        void onSuccess(List<RewardDataBean> data);

        void onFailure();
    }
}
