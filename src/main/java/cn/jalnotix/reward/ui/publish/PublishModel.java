/*
 * ViewModel behind the publish screen: it loads the reward category list and publishes a reward,
 * first uploading any chosen media. Both network calls run on the RxJava io scheduler and deliver
 * on the Android main thread, so callbacks may touch views. publishRewards either goes straight to
 * submitReward, or uploads through MediaUploader, writes the returned URIs into the
 * PublishRewardModel and then calls submitReward. submitReward reports the outcome through
 * RewardPublishCallback.
 */
package cn.jalnotix.reward.ui.publish;

import android.app.Activity;
import android.arch.lifecycle.ViewModel;
import android.content.Context;

import cn.jalnotix.base.util.ToastUtil;
import cn.jalnotix.reward.api.post.PublishPostClient;
import cn.jalnotix.reward.data.post.PublishRewardModel;
import cn.jalnotix.reward.data.post.RewardCategory;
import cn.jalnotix.reward.data.post.RewardDetailModel;
import cn.jalnotix.reward.data.post.RewardDetailResponse;
import cn.jalnotix.reward.app.AppInitializer;
import cn.jalnotix.reward.ui.postdetail.LocalMediaConverter;
import cn.jalnotix.reward.upload.MediaUploader;
import cn.jalnotix.reward.upload.ProgressListener;
import cn.jalnotix.reward.upload.UploadCallback;
import cn.jalnotix.reward.widget.dialog.ProgressHud;

import com.zhihu.matisse.ResultItem;

import java.util.ArrayList;
import java.util.List;

import javax.annotation.Nonnull;

import rx.Subscriber;

public class PublishModel extends ViewModel {

    private List<RewardCategory.Category> mCategories = new ArrayList<>();

    private PublishPostClient mPostApi = new PublishPostClient();
    private MediaUploader mUploader = new MediaUploader();

    /**
     * Passes the categoryList of each emitted RewardCategory to the callback. Any stream error
     * goes to onFailure, and completion does nothing.
     */
    void loadCategories(CategoryCallback callback) {
        mPostApi.getRewardCategoryList()
                .subscribeOn(rx.schedulers.Schedulers.io())
                .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<RewardCategory>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        callback.onFailure();
                    }

                    @Override
                    public void onNext(RewardCategory category) {
                        handleCategories(category);
                    }

                    private void handleCategories(RewardCategory category) {
                        callback.onCategories(category.categoryList);
                    }
                });
    }

    /**
     * A null or empty media list skips both the upload and the progress HUD. Otherwise the context
     * must be an Activity, because the HUD is shown and dismissed through a cast to Activity.
     */
    void publishRewards(Context context, PublishRewardModel model, List<ResultItem> list,
                        final @Nonnull RewardPublishCallback callback) {
        if (list == null || list.isEmpty()) {
            submitReward(model, callback);
            return;
        }

        ProgressHud.show((Activity) context);

        // Progress updates are ignored; only the final success or failure of the upload is
        // handled.
        mUploader.upload(LocalMediaConverter.convert(list),
                "", new ProgressListener() {

                    @Override
                    public void onProgress(long l, long l1, int i) {
                    }
                }, new UploadCallback() {

                    @Override
                    public void onSuccess(List<String> uris, List<String> keys) {
                        ProgressHud.dismiss((Activity) context);
                        ToastUtil.show("图片上传成功");
                        // Only the first item's MIME type decides where all the URIs go. For
                        // example, a first item of type video/mp4 sends every uploaded URI to
                        // setVideoList, and anything else sends them to setImageList.
                        if (list.get(0).mimeType != null && list.get(0).mimeType.contains("video")) {
                            model.setVideoList(uris);
                        } else {
                            model.setImageList(uris);
                        }
                        submitReward(model, callback);
                    }

                    // After an upload failure the reward is not submitted and the callback is not
                    // called; the HUD is dismissed and a toast is shown.
                    @Override
                    public void onFailure(String message) {
                        ProgressHud.dismiss((Activity) context);
                        ToastUtil.show("图片上传失败");
                    }
                });

    }

    /**
     * Publishes the model and treats a null response, or a response without a reward, as failure.
     * Stream errors are first passed to AppInitializer.reportError and then to onFailure.
     */
    private void submitReward(PublishRewardModel model, final @Nonnull RewardPublishCallback callback) {
        mPostApi.publishPost(model)
                .subscribeOn(rx.schedulers.Schedulers.io())
                .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new rx.functions.Action1<RewardDetailResponse>() {
                               @Override
                               public void call(RewardDetailResponse rewardDetail) {
                                   handleResponse(rewardDetail);
                               }

                               private void handleResponse(RewardDetailResponse rewardDetail) {
                                   if (rewardDetail == null || rewardDetail.reward == null) {
                                       callback.onFailure();
                                       return;
                                   }
                                   callback.onSuccess(rewardDetail.reward);

                               }
                           },
                        new rx.functions.Action1<Throwable>() {
                            @Override
                            public void call(Throwable throwable) {
                                handleError(throwable);
                            }

                            private void handleError(Throwable throwable) {
                                AppInitializer.reportError(throwable);
                                callback.onFailure();
                            }
                        });
    }

    /**
     * Results of loadCategories, delivered on the main thread.
     */
    interface CategoryCallback {

        void onCategories(List<RewardCategory.Category> categories);

        void onFailure();

    }

    /**
     * Outcome of publishRewards. onSuccess receives the reward taken from the server response.
     */
    interface RewardPublishCallback {

        void onSuccess(RewardDetailModel model);

        void onFailure();

    }

}
