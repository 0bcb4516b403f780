/*
 * Issues the reward detail requests: loading the detail, grabbing the reward, reporting a result,
 * cancelling, and posting comments. Each request subscribes on the RxJava io scheduler and
 * delivers to a caller callback on the Android main thread. Only detail loading is guarded: a
 * loading flag drops new calls while one is pending and is cleared on every outcome. A comment
 * with pictures goes through MediaUploader first and is then posted with the returned urls.
 */
package cn.jalnotix.reward.ui.postdetail;

import android.arch.lifecycle.ViewModel;

import cn.jalnotix.reward.api.comment.CommentQueryApi;
import cn.jalnotix.reward.api.post.RewardDetailClient;
import cn.jalnotix.reward.data.CommentBean;
import cn.jalnotix.reward.data.CommentJson;
import cn.jalnotix.reward.data.post.RewardDetailResponse;
import cn.jalnotix.reward.upload.MediaUploader;
import cn.jalnotix.reward.upload.UploadCallback;
import cn.jalnotix.reward.upload.UploadException;

import com.zhihu.matisse.ResultItem;

import java.util.List;

import javax.annotation.Nonnull;

import rx.Subscriber;

public class RewardDetailViewModel extends ViewModel {

    /**
     * The API clients and uploader are created once per ViewModel and shared by all requests.
     */
    private RewardDetailClient postApi;  //帖子相关请求
    private CommentQueryApi commentApi;  //评论相关请求
    private MediaUploader uploader;      //上传请求

    /**
     * Set when loadDetail starts a request and cleared when its success or error handler runs. It
     * is only touched on the main thread, because the handlers observe there.
     */
    private boolean loading = false;

    public RewardDetailViewModel() {
        postApi = new RewardDetailClient();
        commentApi = new CommentQueryApi();
        uploader = new MediaUploader();
    }

    void loadDetail(long rewardId, String from, @Nonnull DetailCallback callback) {
        // While a load is in flight, a second call returns at once and its callback is never
        // invoked.
        if (!loading) {
            loading = true;
            postApi.postDetail(rewardId)
                    .subscribeOn(rx.schedulers.Schedulers.io())
                    .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                    .subscribe(new rx.functions.Action1() {
                        @Override
                        public void call(Object o) {
                            handleResponse((RewardDetailResponse) o);
                        }
                        public void handleResponse(RewardDetailResponse response) {
                            // A null response or a response without a reward is reported the same
                            // way as a network failure, through onError.
                            if (response == null || response.reward == null) {
                                callback.onError();
                                loading = false;
                            } else {
                                callback.onLoaded(response);
                                loading = false;
                            }
                        }
                    }, new rx.functions.Action1() {
                        @Override
                        public void call(Object o) {
                            handleError((Throwable) o);
                        }

                        public void handleError(Throwable error) {
                            callback.onError();
                            loading = false;
                        }


                    });
        }
    }


    /**
     * Success is reported once per emitted item, and the String value itself is ignored.
     * onCompleted does nothing, so a stream that completes without emitting calls neither
     * callback.
     */
    void robReward(long rewardId, final ActionCallback callback) {
        postApi.rewardRobbing(rewardId)
                .subscribeOn(rx.schedulers.Schedulers.io())
                .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new Subscriber() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        callback.onError(e);
                    }

                    @Override
                    public void onNext(Object o) {
                        handleSuccess((String) o);
                    }

                    public void handleSuccess(String s) {
                        callback.onSuccess();
                    }
                });
    }

    /**
     * Sends the result text for the reward and reports through the same success and error pair as
     * robReward.
     */
    void submitResult(long rewardId, String content,final ActionCallback callback) {
        postApi.rewardReport(rewardId, content)
                .subscribeOn(rx.schedulers.Schedulers.io())
                .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new Subscriber() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        callback.onError(e);
                    }

                    @Override
                    public void onNext(Object o) {
                        handleSuccess((String) o);
                    }

                    public void handleSuccess(String s) {
                        callback.onSuccess();
                    }
                });
    }

    /**
     * Cancels the reward by id, with the same callback handling as robReward.
     */
    void cancelReward(long id, final ActionCallback callback) {
        postApi.rewardCancel(id)
                .subscribeOn(rx.schedulers.Schedulers.io())
                .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new Subscriber() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        callback.onError(e);
                    }

                    @Override
                    public void onNext(Object o) {
                        handleSuccess((String) o);
                    }

                    public void handleSuccess(String s) {
                        callback.onSuccess();
                    }
                });
    }


    //评论，@某人
    public void sendComment(final long id, final String content, List<ResultItem> items, final CommentsCallback callback) {
        // Pictures are uploaded first; the comment then carries their urls.
        if (items != null && !items.isEmpty()) {
            // Upload failures arrive as a message string and are wrapped in UploadException, so
            // callers always receive a Throwable, as they do for network errors.
            uploader.upload(LocalMediaConverter.convert(items), "", null, new UploadCallback() {
                @Override
                public void onFailure(String message) {
                    callback.onError(new UploadException(message));
                }

                @Override
                public void onSuccess(List<String> uris, List<String> keys) {
                    // The uploaded uris become the comment's images; keys are not used.
                    postComment(id, content, uris, callback);
                }
            });
        } else {
            // Without pictures, the comment is posted directly with null images.
            postComment(id, content, null, callback);
        }
    }

    private void postComment(long id, String content, List<String> images, final CommentsCallback callback) {
        postApi.createComment(id,content,images)
                .subscribeOn(rx.schedulers.Schedulers.io())
                .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new Subscriber() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        callback.onError(e);
                    }

                    @Override
                    public void onNext(Object o) {
                        handleComments((CommentJson) o);
                    }

                    public void handleComments(CommentJson response) {
                        // Hands over response.commentBean as it is, which may be null if the
                        // server omitted it.
                        callback.onCommentSent(response.commentBean);
                    }
                });
    }

    /**
     * Used only by loadDetail; onError carries no cause.
     */
    interface DetailCallback {
        void onLoaded(RewardDetailResponse data);
        void onError();
    }

    /**
     * Shared by robReward, submitResult and cancelReward.
     */
    public interface ActionCallback {
        void onSuccess();
        void onError(Throwable e);
    }

    /**
     * Used by sendComment for both upload and posting failures.
     */
    public interface CommentsCallback {
        void onCommentSent(CommentBean response);
        void onError(Throwable throwable);
    }
}
