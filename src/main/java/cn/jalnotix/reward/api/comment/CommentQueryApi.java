package cn.jalnotix.reward.api.comment;

import cn.jalnotix.reward.common.network.ApiManager;
import cn.jalnotix.reward.json.comment.CommentDetailJson;
import cn.jalnotix.reward.json.comment.CommentListJson;

import com.alibaba.fastjson.JSONObject;

import rx.Observable;

public class CommentQueryApi {

    private CommentService service;

    public CommentQueryApi() {
        service = ApiManager.getInstance().create(CommentService.class);
    }

    /**
     * The JSON keys must match the server's names exactly.
     */
    public Observable<CommentListJson> getMemberComments(long uid, String tag, long t) {
        JSONObject params = new JSONObject();
        params.put("uid", uid);
        params.put("tag", tag);
        params.put("t", t);
        return service.memberComments(params);
    }

    /**
     * prid comes before pid here, the reverse of how they are put into the body; callers must keep
     * this order.
     */
    public Observable<CommentDetailJson> fetchCommentDetail(long prid, long pid, long status, int getPost,
                                                     long offset, String sort) {
        JSONObject params = new JSONObject();
        params.put("pid", pid);
        params.put("prid", prid);
        params.put("status", status);
        // The key is the lowercase "getpost", not the parameter name.
        params.put("getpost", getPost);
        params.put("offset", offset);
        params.put("sort", sort);
        return service.loadCommentDetail(params);
    }

}
