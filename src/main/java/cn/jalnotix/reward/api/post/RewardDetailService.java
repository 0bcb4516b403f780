/*
 * Retrofit declarations for reward detail actions. Each call POSTs to a path relative to the base
 * URL and carries all its values as query parameters, with no body. Responses are typed JSON
 * models, except the hunter and boss state changes, which return a raw String.
 */
package cn.jalnotix.reward.api.post;

import cn.jalnotix.reward.data.CommentJson;
import cn.jalnotix.reward.data.post.RewardDetailResponse;
import cn.jalnotix.reward.ui.postdetail.confirm.ConfirmlistJson;
import cn.jalnotix.reward.ui.postdetail.fragment.CommentListJson;

import retrofit2.http.POST;
import retrofit2.http.Query;

import rx.Observable;

public interface RewardDetailService {
    @POST("reward/detail")
    Observable<RewardDetailResponse> postDetail(
            @Query("reward_id") long rewardId,
            @Query("mid") long mid
    );


    /**
     * content and imgs are query parameters, so the comment text and the image JSON travel in the
     * URL rather than in a body.
     */
    @POST("reward/comment_create")
    Observable<CommentJson> createComment(
            @Query("mid") long mid,
            @Query("reward_id") long rewardId,
            @Query("content") String content,
            @Query("imgs") String images
    );


    /**
     * next_cb is the cursor that pages the comment list.
     */
    @POST("reward/comment_list")
    Observable<CommentListJson> appendComment(
            @Query("mid") long mid,
            @Query("reward_id") long rewardId,
            @Query("next_cb") long cursor
    );


    @POST("reward/hunter/apply")
    Observable<String> rewardRobbing(
            @Query("reward_id") long rewardId,
            @Query("mid") long mid
    );


    /**
     * result is free text sent in the URL, next to the reward and member ids.
     */
    @POST("reward/hunter/report")
    Observable<String> rewardReport(
            @Query("reward_id") long rewardId,
            @Query("mid") long mid,
            @Query("result") String result
    );

    @POST("reward/boss/cancel")
    Observable<String> rewardCancle(
            @Query("reward_id") long rewardId,
            @Query("mid") long mid
    );


    /**
     * hunter_id picks which hunter the confirm applies to.
     */
    @POST("reward/boss/confirmFinished")
    Observable<String> rewardConfirmResult(
            @Query("reward_id") long rewardId,
            @Query("mid") long mid,
            @Query("hunter_id") long hunter_id
    );

    /**
     * The only call here without a mid parameter.
     */
    @POST("reward/boss/confimList")
    Observable<ConfirmlistJson> getCofirmList(
            @Query("reward_id") long reward_id
    );


}
