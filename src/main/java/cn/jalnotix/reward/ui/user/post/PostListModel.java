/*
 * Loads pages of a user's published or joined reward posts on an IO thread and delivers them to a
 * PostCallback on the main thread. It keeps one cursor per kind, and each successful response
 * advances that cursor. A refresh value of 0 resets both cursors before the request. The "my"
 * types query the logged-in account's id; the member types query the id passed in.
 */
package cn.jalnotix.reward.ui.user.post;

import android.arch.lifecycle.ViewModel;

import cn.jalnotix.reward.account.AccountManager;
import cn.jalnotix.reward.api.post.PostListClient;
import cn.jalnotix.reward.data.IPostVisitable;
import cn.jalnotix.reward.json.post.UserRewardPostListJson;

import java.util.List;

import javax.annotation.Nonnull;

import rx.android.schedulers.AndroidSchedulers;
import rx.Subscriber;

public class PostListModel extends ViewModel {
    private PostListClient postApi;
    /**
     * Next-page cursors, taken from nextCB of the latest successful response of each kind. Both
     * start at 0.
     */
    private long participateCursor;
    private long publishCursor;
    private long cursorId = 0L;

    public PostListModel() {
        postApi = new PostListClient();
    }

    void setCursorId(long cursorId) {
        this.cursorId = cursorId;
    }

    void loadPage(@Nonnull FragmentPostList.MemberDetailType type, long mid,
                  @Nonnull PostCallback callback, int refresh) {
        // Resetting both cursors makes the next request of either kind start from the first page;
        // any other refresh value continues from the stored cursor. For example, after a response
        // with nextCB 42, refresh -1 asks with cursor 42 and refresh 0 asks with 0.
        if (refresh == 0) {
            participateCursor = 0L;
            publishCursor = 0L;
        }
        switch (type) {
            case MY_PUBLISH_REWARDS:
                loadPublished(AccountManager.getInstance().getMid(), publishCursor, callback);
                break;
            case MY_PARTICIPATES_REWARDS:
                loadParticipated(AccountManager.getInstance().getMid(), participateCursor, callback);
                break;
            case MEMBER_PUBLISH_REWARDS:
                loadPublished(mid, publishCursor, callback);
                break;
            case MEMBER_PARTICIPATE_REWARD:
                loadParticipated(mid, participateCursor, callback);
                break;
        }
    }

    private void loadPublished(long mid, long cursorId, PostCallback callback) {
        postApi.loadUserPublishRewards(mid, cursorId)
                .subscribeOn(rx.schedulers.Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<UserRewardPostListJson>() {
                    @Override
                    public void onNext(UserRewardPostListJson json) {
                        handleJson(json);
                    }

                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        callback.onError();
                    }

                    public void handleJson(UserRewardPostListJson json) {
                        // hasMore is passed as true on every response, so the fragment ends
                        // load-more only when a page comes back empty. The callback runs before
                        // the cursor is advanced, so a load started inside onLoaded still uses the
                        // old cursor.
                        callback.onLoaded(json.parsePosts(), true);
                        publishCursor = json.nextCB;
                    }
                });
    }

    private void loadParticipated(long mid, long cursorId, PostCallback callback) {
        postApi.loadUserParticipateRewards(mid, cursorId)
                .subscribeOn(rx.schedulers.Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<UserRewardPostListJson>() {
                    @Override
                    public void onNext(UserRewardPostListJson json) {
                        handleJson(json);
                    }

                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        // A failure leaves participateCursor unchanged, so the next load asks for
                        // the same page again.
                        callback.onError();
                    }

                    public void handleJson(UserRewardPostListJson json) {
                        callback.onLoaded(json.parsePosts(), true);
                        participateCursor = json.nextCB;
                    }
                });
    }

    /**
     * Implemented by FragmentPostList. Both methods are called on the main thread because of
     * observeOn.
     */
    interface PostCallback {
        void onLoaded(List<IPostVisitable> posts, boolean hasMore);

        void onError();
    }
}
