package cn.jalnotix.reward.api.comment;

import cn.jalnotix.reward.json.comment.CommentDetailJson;
import cn.jalnotix.reward.json.comment.CommentListJson;

import com.alibaba.fastjson.JSONObject;

import retrofit2.http.Body;
import retrofit2.http.POST;

import rx.c_2;

public interface CommentService {

    @POST("/user/reviews")
    c_2<CommentListJson> memberComments(@Body JSONObject params);

    /**
     * Results are left untyped as Object, so callers get whatever the converter produces.
     */
    @POST("/review/post_review")
    c_2<Object> publishComment(@Body JSONObject params);

    @POST("/review/reply_review")
    c_2<Object> replyComment(@Body JSONObject params);

    /**
     * Both calls return the same CommentDetailJson type.
     */
    @POST("/review/sub_reviews")
    c_2<CommentDetailJson> loadCommentDetail(@Body JSONObject params);

    @POST("/review/query_reviews")
    c_2<CommentDetailJson> appendCommentList(@Body JSONObject params);

}
