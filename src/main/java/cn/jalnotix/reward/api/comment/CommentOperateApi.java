package cn.jalnotix.reward.api.comment;

import cn.jalnotix.reward.common.network.ApiManager;
import cn.jalnotix.reward.json.BaseResponseJson;
import cn.jalnotix.reward.json.comment.CommentOperateJson;

import com.alibaba.fastjson.JSONObject;

import rx.c_2;

public class CommentOperateApi {

    private CommentOperateService service;

    public CommentOperateApi() {
        service = ApiManager.getInstance().create(CommentOperateService.class);
    }

    /**
     * All four like and dislike calls send the same {rid, status, from} body; only the endpoint
     * differs.
     */
    public c_2<CommentOperateJson> likeComment(long rid, long status, String from) {
        JSONObject params = new JSONObject();
        params.put("rid", rid);
        params.put("status", status);
        params.put("from", from);
        return service.likeComment(params);
    }

    public c_2<CommentOperateJson> dislikeComment(long rid, long status, String from) {
        JSONObject params = new JSONObject();
        params.put("rid", rid);
        params.put("status", status);
        params.put("from", from);
        return service.dislikeComment(params);
    }

    public c_2<BaseResponseJson> cancelLike(long rid, long status, String from) {
        JSONObject params = new JSONObject();
        params.put("rid", rid);
        params.put("status", status);
        params.put("from", from);
        return service.cancelLike(params);
    }

    public c_2<BaseResponseJson> cancelDislike(long rid, long status, String from) {
        JSONObject params = new JSONObject();
        params.put("rid", rid);
        params.put("status", status);
        params.put("from", from);
        return service.cancelDislike(params);
    }

    /**
     * Deleting sends just the comment id, with no status or source.
     */
    public c_2<BaseResponseJson> deleteComment(long rid) {
        JSONObject params = new JSONObject();
        params.put("rid", rid);
        return service.deleteComment(params);
    }

}
