/*
 * Declares the comment query and posting POST endpoints, each taking a JSONObject body; two of
 * them share CommentDetailJson as their response type.
 */
package cn.jalnotix.reward.api.comment;

import cn.jalnotix.reward.json.comment.CommentDetailJson;
import cn.jalnotix.reward.json.comment.CommentListJson;

import com.alibaba.fastjson.JSONObject;

import retrofit2.http.Body;
import retrofit2.http.POST;

import rx.Observable;

public interface CommentService {

    @POST("/user/reviews")
    Observable<CommentListJson> memberComments(@Body JSONObject params);

    /**
     * Object as the response type leaves the parsed shape to the configured converter, so callers
     * must cast or inspect the result.
     */
    @POST("/review/post_review")
    Observable<Object> publishComment(@Body JSONObject params);

    @POST("/review/reply_review")
    Observable<Object> replyComment(@Body JSONObject params);

    @POST("/review/sub_reviews")
    Observable<CommentDetailJson> loadCommentDetail(@Body JSONObject params);

    @POST("/review/query_reviews")
    Observable<CommentDetailJson> appendCommentList(@Body JSONObject params);

}
