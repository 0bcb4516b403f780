/*
 * Sends post actions: report, topic block, tedium feedback, like and dislike with their undo
 * calls, delete, and reward share. Every method except rewardShare builds a fresh fastjson
 * JSONObject from its arguments and posts it as the body. No scheduler is applied, so each
 * Observable runs wherever the caller subscribes.
 */
package cn.jalnotix.reward.api.post;

import android.text.TextUtils;

import cn.jalnotix.reward.common.network.ApiManager;
import cn.jalnotix.reward.json.ResultJson;
import cn.jalnotix.reward.json.post.PostLikeJson;
import cn.jalnotix.reward.json.topic.TopicReportTediumJson;

import com.alibaba.fastjson.JSONObject;

import java.util.List;

import javax.annotation.Nonnull;

import rx.Observable;

public class PostOperateClient {
    private PostOperateService service;

    public PostOperateClient() {
        service = ApiManager.getInstance().create(PostOperateService.class);
    }

    /**
     * Example: reportPost("post", 5, 0, 2, null) sends {"type":"post","id":5,"reason":2}.
     * parentid and data are both left out.
     */
    public Observable<ResultJson> reportPost(@Nonnull String type,
                                             long id, long parentId, int reason, String data) {
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("type", type);
        jsonObject.put("id", id);
        jsonObject.put("reason", reason);
        // Zero means no parent, so the key is dropped. A real parent id of 0 therefore cannot be
        // sent.
        if (parentId != 0)
            jsonObject.put("parentid", parentId);
        // TextUtils.isEmpty treats null and "" alike. Example: reportPost("post", 5, 7, 2, "spam")
        // sends {"type":"post","id":5,"reason":2,"parentid":7,"data":{"content":"spam"}}.
        if (!TextUtils.isEmpty(data)) {
            JSONObject dataJson = new JSONObject();
            dataJson.put("content", data);
            jsonObject.put("data", dataJson);
        }

        return service.reportPost(jsonObject);
    }

    /**
     * The topic id goes in the body as tid, and the reply is the generic ResultJson.
     */
    public Observable<ResultJson> blockTopic(long tid) {
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("tid", tid);
        return service.blockTopic(jsonObject);
    }

    public Observable<TopicReportTediumJson> reportTedium(long pid, long tid, List<String> reasons,
                                                          String from, long isNew) {
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("pid", pid);
        // The list is stored as is, and fastjson serializes it as a JSON array of strings.
        // Example: ["ugly","old"] becomes "reasons":["ugly","old"].
        jsonObject.put("reasons", reasons);
        jsonObject.put("tid", tid);
        // from is omitted when null or empty, unlike the like calls, which always put it.
        if (!TextUtils.isEmpty(from)) {
            jsonObject.put("from", from);
        }
        // is_new is always sent, as a long. The method passes no meaning of its own onto the
        // value.
        jsonObject.put("is_new", isNew);
        return service.reportTedium(jsonObject);
    }

    /**
     * like, dislike and both cancel calls send the same {"pid", "from"} pair. Only the endpoint
     * and response type tell them apart.
     */
    public Observable<PostLikeJson> likePost(long pid, String from) {
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("pid", pid);
        jsonObject.put("from", from);
        return service.likePost(jsonObject);
    }

    public Observable<PostLikeJson> dislikePost(long pid, String from) {
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("pid", pid);
        jsonObject.put("from", from);
        return service.dislikePost(jsonObject);
    }

    /**
     * Undo of likePost. It replies with ResultJson rather than PostLikeJson.
     */
    public Observable<ResultJson> cancelLike(long pid, String from) {
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("pid", pid);
        jsonObject.put("from", from);
        return service.cancelLike(jsonObject);
    }

    public Observable<ResultJson> cancelDislike(long pid, String from) {
        JSONObject cancelDislikeRequest = new JSONObject();
        cancelDislikeRequest.put("pid", pid);
        cancelDislikeRequest.put("from", from);
        return service.cancelDislike(cancelDislikeRequest);
    }

    /**
     * Only the post id is sent; the body has no reason or source field.
     */
    public Observable<ResultJson> deletePost(long pid) {
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("pid", pid);
        return service.deletePost(jsonObject);
    }

    /**
     * Query-based call; mid is the member who shares, and pid is sent as rewardId.
     */
    public Observable<ResultJson> rewardShare(long mid, long pid) {
        return service.rewardShare(mid, pid);
    }

}
