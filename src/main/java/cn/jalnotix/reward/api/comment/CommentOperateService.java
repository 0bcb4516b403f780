/*
 * Declares the comment reaction and deletion POST endpoints, each taking the whole request as a
 * JSONObject body.
 */
package cn.jalnotix.reward.api.comment;

import cn.jalnotix.reward.json.BaseResponseJson;
import cn.jalnotix.reward.json.comment.CommentOperateJson;

import com.alibaba.fastjson.JSONObject;

import retrofit2.http.Body;
import retrofit2.http.POST;

import rx.Observable;

public interface CommentOperateService {

    /**
     * The leading slash makes Retrofit resolve these paths from the host root, dropping any path
     * part of the base URL.
     */
    @POST("/review/like")
    Observable<CommentOperateJson> likeComment(@Body JSONObject params);

    @POST("/review/dislike")
    Observable<CommentOperateJson> dislikeComment(@Body JSONObject params);

    @POST("/review/cancel_like")
    Observable<BaseResponseJson> cancelLike(@Body JSONObject params);

    @POST("/review/cancel_dislike")
    Observable<BaseResponseJson> cancelDislike(@Body JSONObject params);

    @POST("/review/del_review")
    Observable<BaseResponseJson> deleteComment(@Body JSONObject params);

}
