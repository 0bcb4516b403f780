/*
 * Reads a member's comments and a comment's detail page, and posts replies, each by packing the
 * arguments into a new JSONObject body for a CommentService created per instance. Keys follow the
 * server's names rather than the Java parameter names.
 */
package cn.jalnotix.reward.api.comment;

import cn.jalnotix.reward.common.network.ApiManager;
import cn.jalnotix.reward.json.comment.CommentDetailJson;
import cn.jalnotix.reward.json.comment.CommentListJson;

import com.alibaba.fastjson.JSONObject;

import java.util.List;

import rx.Observable;

public class CommentQueryApi {

    private CommentService service;

    public CommentQueryApi() {
        service = ApiManager.getInstance().create(CommentService.class);
    }

    public Observable<CommentListJson> getMemberComments(long uid, String tag, long t) {
        JSONObject params = new JSONObject();
        params.put("uid", uid);
        params.put("tag", tag);
        params.put("t", t);
        return service.memberComments(params);
    }

    /**
     * Put order does not matter since the JSONObject is a map; getPost goes out under the
     * lowercase key getpost, and sort is stored even when null.
     */
    public Observable<CommentDetailJson> fetchCommentDetail(long prid, long pid, long status, int getPost,
                                                     long offset, String sort) {
        JSONObject params = new JSONObject();
        params.put("pid", pid);
        params.put("prid", prid);
        params.put("status", status);
        params.put("getpost", getPost);
        params.put("offset", offset);
        params.put("sort", sort);
        return service.loadCommentDetail(params);
    }

    /**
     * A reply to comment rid (0: to the top comment itself) under the top comment prid; imgs are
     * the uploaded picture urls, or null.
     */
    public Observable<Object> replyComment(long prid, long rid, String review, List<String> imgs) {
        // imgs is stored as the list itself, so a null list becomes a null value in the map rather
        // than a missing key.
        JSONObject params = new JSONObject();
        params.put("prid", prid);
        params.put("rid", rid);
        params.put("review", review);
        params.put("imgs", imgs);
        return service.replyComment(params);
    }

}
