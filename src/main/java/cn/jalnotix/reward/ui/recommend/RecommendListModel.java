/*
 * Fetches pages of recommended posts for one navigator tag and passes them to a DataCallback. It
 * holds the paging cursors between calls, so the fragment only has to name a direction. Being a
 * ViewModel obtained per fragment, it keeps these cursors while the fragment's views are
 * recreated. setNavTag must run before loadPosts, or each load fails at once with
 * NullDataException.
 */
package cn.jalnotix.reward.ui.recommend;

import android.arch.lifecycle.ViewModel;

import cn.jalnotix.reward.account.AccountManager;
import cn.jalnotix.reward.api.post.PostListClient;
import cn.jalnotix.reward.common.RewardLocationManager;
import cn.jalnotix.reward.data.IPostVisitable;
import cn.jalnotix.reward.data.navtag.NavigatorTag;
import cn.jalnotix.reward.data.post.RewardDataBean;
import cn.jalnotix.reward.json.post.RewardPostListJson;

import java.util.List;

import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;

/**
 * 只请求数据，不绑定显示层
 */
public class RecommendListModel extends ViewModel {
    private PostListClient postApi;

    private NavigatorTag navTag;
    /**
     * Cursor sent with 'up' loads. It stays 0 until the first 'up' response sets it from nextCB.
     */
    private long upCursor;
    /**
     * Cursor sent with any other direction. It is seeded once from the first non-empty 'up' page,
     * then set from nextCB by each non-up response.
     */
    private long downCursor;
    private long requestCursor;

    public RecommendListModel() {
        postApi = new PostListClient();
    }

    void setNavTag(NavigatorTag navTag) {
        this.navTag = navTag;
    }

    void loadPosts(final String direction, boolean refresh, final DataCallback callback) {

        // This error reaches the callback synchronously on the caller's thread, unlike network
        // results, which are delivered on the main thread.
        if (navTag == null) {
            callback.onError(new NullDataException());
            return;
        }
        /**
         * 加载更多，需要upcursor
         * 下拉刷新，需要传downCursor
         */
        if (direction.equalsIgnoreCase("up")) {
            requestCursor = upCursor;
        } else {
            requestCursor = downCursor;
        }
        // Coordinates are sent as strings, built by concatenation with an empty string. The
        // request runs on the io scheduler.
        postApi.loadRecommend(direction, requestCursor, (int) navTag.id, AccountManager.getInstance().getMid(),
                RewardLocationManager.getInstance().getLatitude() +"",
                RewardLocationManager.getInstance().getLongitude() +"")
                .subscribeOn(rx.schedulers.Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1() {
                    @Override
                    public void call(Object o) {
                        handleResult((RewardPostListJson) o);
                    }

                    public void handleResult(RewardPostListJson result) {
                        if (result == null || result.jsonArray == null) {
                            callback.onError(new NullDataException());
                        } else {
                            callback.onSuccess(result.parsePosts());

                            // 设置请求下拉请求的cursor（第一次下拉设置）
                            if (direction.equalsIgnoreCase("up")) {
                                upCursor = result.nextCB;
                                if (downCursor == 0 && result.parsePosts().size() > 0) {
                                    downCursor = ((RewardDataBean) result.parsePosts().get(0)).releaseTime;
                                }
                            } else {
                                downCursor = result.nextCB;
                            }
                        }
                    }
                }, new Action1() {
                    @Override
                    public void call(Object o) {
                        handleError((Throwable) o);
                    }

                    public void handleError(Throwable throwable) {
                        callback.onError(throwable);
                    }
                });

    }

    void setCallback(DataCallback callback) {

    }

    void setPosts(List<IPostVisitable> posts) {

    }




    interface DataCallback {
        void onSuccess(List<IPostVisitable> postData);
        void onError(Throwable t);
    }


    public class NullDataException extends Throwable{

    }

}
