/*
 * Sends reactions on a comment (like, dislike and their cancellation) and comment deletion by
 * building a fresh JSONObject per call for a CommentOperateService created once per instance. The
 * four reaction methods fill the same rid, status and from keys and differ only in the endpoint
 * called; deletion sends rid alone.
 */
package cn.jalnotix.reward.api.comment;

import cn.jalnotix.reward.common.network.ApiManager;
import cn.jalnotix.reward.json.BaseResponseJson;
import cn.jalnotix.reward.json.comment.CommentOperateJson;

import com.alibaba.fastjson.JSONObject;

import rx.Observable;

public class CommentOperateApi {

    private CommentOperateService service;

    public CommentOperateApi() {
        service = ApiManager.getInstance().create(CommentOperateService.class);
    }

    /**
     * For example likeComment(42, 1, "detail") yields a map of rid 42, status 1 and from "detail",
     * with the long values boxed as Long in the JSONObject.
     */
    public Observable<CommentOperateJson> likeComment(long rid, long status, String from) {
        JSONObject params = new JSONObject();
        params.put("rid", rid);
        params.put("status", status);
        params.put("from", from);
        return service.likeComment(params);
    }

    public Observable<CommentOperateJson> dislikeComment(long rid, long status, String from) {
        JSONObject params = new JSONObject();
        params.put("rid", rid);
        params.put("status", status);
        params.put("from", from);
        return service.dislikeComment(params);
    }

    public Observable<BaseResponseJson> cancelLike(long rid, long status, String from) {
        JSONObject params = new JSONObject();
        params.put("rid", rid);
        params.put("status", status);
        params.put("from", from);
        return service.cancelLike(params);
    }

    public Observable<BaseResponseJson> cancelDislike(long rid, long status, String from) {
        JSONObject params = new JSONObject();
        params.put("rid", rid);
        params.put("status", status);
        params.put("from", from);
        return service.cancelDislike(params);
    }

    /**
     * Unlike the reaction calls, no status or source is sent.
     */
    public Observable<BaseResponseJson> deleteComment(long rid) {
        JSONObject params = new JSONObject();
        params.put("rid", rid);
        return service.deleteComment(params);
    }

}
