/*
 * Serves one reward's detail actions: fetching it, creating and paging comments, hunter apply and
 * report, and boss cancel, confirm list and confirm. Every method except getConfirmList reads the
 * mid from AccountManager at call time and sends it with the reward id. The Observables are
 * returned without schedulers.
 */
package cn.jalnotix.reward.api.post;

import cn.jalnotix.reward.account.AccountManager;
import cn.jalnotix.reward.common.network.ApiManager;
import cn.jalnotix.reward.data.CommentJson;
import cn.jalnotix.reward.data.post.RewardDetailResponse;
import cn.jalnotix.reward.ui.postdetail.confirm.ConfirmlistJson;
import cn.jalnotix.reward.ui.postdetail.fragment.CommentListJson;

import com.alibaba.fastjson.JSON;

import java.util.List;

import rx.Observable;

public class RewardDetailClient {
    private RewardDetailService service;

    public RewardDetailClient() {
        service = ApiManager.getInstance().create(RewardDetailService.class);
    }

    public Observable<RewardDetailResponse> postDetail(long rewardId) {
        return service.postDetail(rewardId, AccountManager.getInstance().getMid());
    }

    /**
     * The comment text goes out unchanged as the content query parameter; the uploaded picture
     * urls (null for none) as a JSON array in imgs.
     */
    public Observable<CommentJson> createComment(long rewardId, String comment, List<String> images) {
        // Example: images ["a.jpg","b.jpg"] become the string ["a.jpg","b.jpg"] in imgs, and
        // Retrofit URL-encodes it. With null images the imgs parameter is dropped entirely, since
        // Retrofit skips null query values.
        return service.createComment(
                AccountManager.getInstance().getMid(),
                rewardId,
                comment,
                images == null ? null : JSON.toJSONString(images)
        );
    }

    /**
     * cursor is sent as next_cb to page through the comment list.
     */
    public Observable<CommentListJson> appendComment(long rewardId, long cursor) {
        return service.appendComment(
                AccountManager.getInstance().getMid(),
                rewardId,
                cursor
        );
    }


    /**
     * These state calls return the raw String body, and this class does no parsing of it.
     */
    public Observable<String> rewardRobbing(long rewardId) {
        return service.rewardRobbing(rewardId, AccountManager.getInstance().getMid());
    }


    /**
     * result is passed through unchecked as a string query value.
     */
    public Observable<String> rewardReport(long rewardId, String result) {
        return service.rewardReport(rewardId, AccountManager.getInstance().getMid(), result);
    }


    /**
     * Delegates to rewardCancle, the service method name as declared.
     */
    public Observable<String> rewardCancel(long rewardId) {
        return service.rewardCancle(rewardId, AccountManager.getInstance().getMid());
    }

    /**
     * hunter_id names the hunter being confirmed. Both mid and reward_id go with it.
     */
    public Observable<String> rewardConfirmResult(long rewardId, long hunter_id) {
        return service.rewardConfirmResult(rewardId, AccountManager.getInstance().getMid(), hunter_id);
    }

    /**
     * Sends only reward_id, with no mid, through getCofirmList.
     */
    public Observable<ConfirmlistJson> getConfirmList(long reward_id) {
        return service.getCofirmList(reward_id);
    }


}
