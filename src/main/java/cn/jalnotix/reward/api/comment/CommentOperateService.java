package cn.jalnotix.reward.api.comment;

import cn.jalnotix.reward.json.BaseResponseJson;
import cn.jalnotix.reward.json.comment.CommentOperateJson;

import com.alibaba.fastjson.JSONObject;

import retrofit2.http.Body;
import retrofit2.http.POST;

import rx.c_2;

/**
 * Leading slashes make these paths absolute from the host root, replacing any path in the base
 * URL.
 */
public interface CommentOperateService {

    @POST("/review/like")
    c_2<CommentOperateJson> likeComment(@Body JSONObject params);

    @POST("/review/dislike")
    c_2<CommentOperateJson> dislikeComment(@Body JSONObject params);

    /**
     * The cancel calls expect only the base response type, while like and dislike return
     * CommentOperateJson.
     */
    @POST("/review/cancel_like")
    c_2<BaseResponseJson> cancelLike(@Body JSONObject params);

    @POST("/review/cancel_dislike")
    c_2<BaseResponseJson> cancelDislike(@Body JSONObject params);

    @POST("/review/del_review")
    c_2<BaseResponseJson> deleteComment(@Body JSONObject params);

}
