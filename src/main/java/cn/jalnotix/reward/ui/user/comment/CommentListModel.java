/*
 * Fetches a member's comments, newest first, in pages from CommentQueryApi and hands each page to
 * a CommentListCallback. loadComments asks for the first page with a zero cursor. Each page passed
 * to onLoaded stores the response timestamp in lastTimestamp, which loadMoreComments sends as the
 * cursor for the next page. Network work runs on the io scheduler and callbacks run on the Android
 * main thread, so callers may touch views from them. Errors are reported through AppInitializer
 * and then delivered as onEmpty.
 */
package cn.jalnotix.reward.ui.user.comment;

import android.arch.lifecycle.ViewModel;

import cn.jalnotix.reward.api.comment.CommentQueryApi;
import cn.jalnotix.reward.app.AppInitializer;
import cn.jalnotix.reward.json.comment.CommentListJson;

import java.util.List;

import javax.annotation.Nonnull;

import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

public class CommentListModel extends ViewModel {

    private CommentQueryApi api = new CommentQueryApi();

    /**
     * Paging cursor, replaced after every page handed to onLoaded; while it is still 0,
     * loadMoreComments requests the same page as loadComments.
     */
    private long lastTimestamp = 0L;

    void loadComments(long memberId, @Nonnull CommentListCallback callback) {
        api.getMemberComments(memberId, "new", 0L)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<CommentListJson>() {
                    @Override
                    public void call(CommentListJson json) {
                        // A null response, a null list and an empty list all count as no comments,
                        // and lastTimestamp is left unchanged in each of these cases.
                        if (json == null || json.commentList == null || json.commentList.isEmpty()) {
                            callback.onEmpty();
                        } else {
                            // Only more == 1 means another page exists; 0 or any other value gives
                            // hasMore false.
                            callback.onLoaded(json.commentList, json.more == 1);
                            lastTimestamp = json.timestamp;
                        }
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable e) {
                        AppInitializer.reportError(e);
                        callback.onEmpty();
                    }
                });
    }

    void loadMoreComments(long memberId, @Nonnull CommentListCallback callback) {
        api.getMemberComments(memberId, "new", lastTimestamp)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<CommentListJson>() {
                    @Override
                    public void call(CommentListJson json) {
                        // Unlike the first page, an empty list here still goes to onLoaded, so the
                        // caller can tell an exhausted list (an empty list) from a blank or failed
                        // response (onEmpty).
                        if(json == null || json.commentList == null) {
                            callback.onEmpty();
                        } else {
                            callback.onLoaded(json.commentList, json.more == 1);
                            lastTimestamp = json.timestamp;
                        }
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable e) {
                        AppInitializer.reportError(e);
                        callback.onEmpty();
                    }
                });
    }

    interface CommentListCallback {
        void onLoaded(List<CommentListJson.ComposeComment> comments, boolean hasMore);
        void onEmpty();
    }
}
