/*
 * Holds the query parameters and paging offset for one comment's detail screen and makes its
 * network calls. setParams must run first. loadFirstPage fetches the comment, its post and the
 * first page of replies from offset 0, and loadNextPage fetches further replies from the offset
 * the last page returned. sendReply uploads any picked images, then posts the reply with their
 * urls. The query and reply requests run on Schedulers.io and deliver to the callbacks on the
 * Android main thread.
 */
package cn.jalnotix.reward.ui.postdetail.comment;

import android.arch.lifecycle.ViewModel;

import cn.jalnotix.reward.api.comment.CommentQueryApi;
import cn.jalnotix.reward.app.AppInitializer;
import cn.jalnotix.reward.data.CommentBean;
import cn.jalnotix.reward.data.post.RewardDataBean;
import cn.jalnotix.reward.json.comment.CommentDetailJson;
import cn.jalnotix.reward.ui.postdetail.LocalMediaConverter;
import cn.jalnotix.reward.upload.MediaUploader;
import cn.jalnotix.reward.upload.UploadCallback;
import cn.jalnotix.reward.upload.UploadException;

import com.alibaba.fastjson.JSONObject;
import com.zhihu.matisse.ResultItem;

import java.util.List;

import javax.annotation.Nonnull;

import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

public class CommentDetailModel extends ViewModel {

    private CommentQueryApi api;
    private MediaUploader uploader;
    private long commentId;
    private long postId;
    private long status;
    private int type;
    private String source;
    /**
     * Paging cursor from the server; it starts at 0 and is replaced after each successful page.
     */
    private long offset;

    public CommentDetailModel() {
        api = new CommentQueryApi();
        uploader = new MediaUploader();
        offset = 0;
    }

    /**
     * Until this is called, the ids and status are 0 and source is null, and the loads send those
     * values.
     */
    void setParams(long id, long post, long status, int type, String source) {
        this.commentId = id;
        this.postId = post;
        this.status = status;
        this.type = type;
        this.source = source;
    }

    /**
     * Uses the same request as loadNextPage, from offset 0; loadNextPage continues from the
     * current offset.
     */
    void loadFirstPage(@Nonnull final CommentDetailCallback callback) {
        api.fetchCommentDetail(commentId, postId, status,
                type, 0, source).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread()).subscribe(new Action1<CommentDetailJson>() {
            @Override
            public void call(CommentDetailJson detailJson) {
                handleResult(detailJson);
            }

            void handleResult(CommentDetailJson detailJson) {
                // The first page counts as empty unless the response, its comment and its reply
                // list are all present.
                if (detailJson == null
                        || detailJson.comment == null || detailJson.commentList == null) {
                    callback.onEmpty();
                } else {
                    callback.onDetailLoaded(detailJson.comment, detailJson.postDataBean,
                            detailJson.replyStatus != 1);
                    callback.onCommentsLoaded(detailJson.commentList, detailJson.more == 1);
                    // The offset is stored after both callbacks run, so a next-page load started
                    // inside them would still use the old offset.
                    offset = detailJson.offset;
                }
            }
        }, new Action1<Throwable>() {
            @Override
            public void call(Throwable throwable) {
                handleError(throwable);
            }

            // Errors are reported and then surface as onEmpty, the same as an empty response.
            void handleError(Throwable throwable) {
                AppInitializer.reportError(throwable);
                callback.onEmpty();
            }
        });
    }

    void loadNextPage(@Nonnull final CommentDetailCallback callback) {
        api.fetchCommentDetail(commentId, postId, status,
                type, offset, source).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread()).subscribe(new Action1<CommentDetailJson>() {
            @Override
            public void call(CommentDetailJson detailJson) {
                handleResult(detailJson);
            }

            void handleResult(CommentDetailJson detailJson) {
                // Next pages need only the reply list; a null response or a null list leaves the
                // offset unchanged.
                if (detailJson == null || detailJson.commentList == null) {
                    callback.onEmpty();
                } else {
                    callback.onCommentsLoaded(detailJson.commentList, detailJson.more == 1);
                    offset = detailJson.offset;
                }
            }
        }, new Action1<Throwable>() {
            @Override
            public void call(Throwable throwable) {
                handleError(throwable);
            }

            void handleError(Throwable throwable) {
                AppInitializer.reportError(throwable);
                callback.onEmpty();
            }
        });
    }

    /**
     * Posts a reply to comment replyId (0: to this comment); picked pictures are uploaded first and
     * the reply carries their urls.
     */
    void sendReply(final long replyId, final String content, List<ResultItem> items, @Nonnull final ReplyCallback callback) {
        if (items != null && !items.isEmpty()) {
            // Picked items become LocalMedia first. An upload failure reaches the callback as an
            // UploadException carrying the uploader's message, and no reply is posted.
            uploader.upload(LocalMediaConverter.convert(items), "", null, new UploadCallback() {
                @Override
                public void onFailure(String message) {
                    callback.onError(new UploadException(message));
                }

                @Override
                public void onSuccess(List<String> uris, List<String> keys) {
                    // Only the returned uris go into the reply; the keys are not used.
                    postReply(replyId, content, uris, callback);
                }
            });
        } else {
            // Without images, the reply is posted with a null image list.
            postReply(replyId, content, null, callback);
        }
    }

    private void postReply(long replyId, String content, List<String> images, @Nonnull final ReplyCallback callback) {
        // The reply is always attached to this screen's comment, with replyId naming the comment
        // being answered.
        api.replyComment(commentId, replyId, content, images).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread()).subscribe(new Action1<Object>() {
            @Override
            public void call(Object reply) {
                // Reads the "comment" object of the response, a fastjson JSONObject, as the new
                // CommentBean.
                callback.onReplied(((JSONObject) reply).getObject("comment", CommentBean.class));
            }
        }, new Action1<Throwable>() {
            @Override
            public void call(Throwable throwable) {
                callback.onError(throwable);
            }
        });
    }

    /**
     * Reports either a posted reply or a failure from the upload or the posting.
     */
    interface ReplyCallback {
        void onReplied(CommentBean reply);
        void onError(Throwable error);
    }

    /**
     * On the first page onDetailLoaded comes before onCommentsLoaded, and later pages call only
     * onCommentsLoaded; onEmpty covers both empty responses and errors.
     */
    interface CommentDetailCallback {
        void onDetailLoaded(CommentBean detail, RewardDataBean postData, boolean reply);
        void onCommentsLoaded(List<CommentBean> comments, boolean hasMore);
        void onEmpty();
    }
}
