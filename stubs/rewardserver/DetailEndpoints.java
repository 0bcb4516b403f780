package rewardserver;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Server stand-in endpoints of reward detail's comments and replies with likes, hunters (apply, report, confirm, cancel), uploads and the file host.
 *
 * <p>Hunter documents (Store.hunters, one per application of a member to a reward):
 * <pre>
 *   rewardId (long)        id (long, the hunter's mid)     createTime, receiveTime (long ms, applied)
 *   result, memberResultDesc (String, the reported result; null until reported)
 *   completeTime (long ms, reported; 0 before)   confirmedTime (long ms, confirmed by the boss; 0 before)
 *   selectedTime (always 0: no selection step here)
 * </pre>
 * hunter(store, doc) answers one as the app's RewardMember (the member keys filled from the account).
 * Applying bumps the reward's "memberCount"; the boss confirming a hunter sets the reward's
 * status to 14 (finished) and books its amount to the hunter's money; the boss cancelling sets it to 1.
 *
 * <p>Comment documents (Store.comments) hold the keys of the app's CommentBean: id, pid (reward
 * id), mid, nickName, avatar, review, imgs ([{id: url, w, h, fmt}]), ct (seconds), up,
 * down, status, god, subReviews, sourceId / sourceName / sourceMid (the comment a reply answers;
 * 0 / null for a comment on the reward). Keys the app does not read start with "_": _root (the
 * top comment a reply belongs to; 0 for a top comment), _votes ({mid: 1 like or -1 dislike}).
 * "liked" is filled per viewer. A top comment counts in the reward's "reviews".
 *
 * <p>Uploads: reward/upload keeps the multipart "file" part in Store.files and answers its url on
 * this server's file host, /img/view/id/{id} (the path widget/image/ImageUtils builds); GETs of
 * img/view/id/{id}, img/mp4/id/{id} and account/avatar/mid/{mid}/id/{id} answer the stored bytes.
 */
class DetailEndpoints {

    private static final int PAGE = 20;
    private static final String IMAGE_PATH = "img/view/id/";

    static void register(RewardServer server) {
        final Store store = server.store;

        // ---------------------------------------------------------------- comments of a reward
        server.on("reward/comment_create", call -> {
            Store.Account me = call.me();
            JSONObject reward = reward(store, call.lng("reward_id"));
            JSONArray imgs = images(call.str("imgs"));
            String content = call.str("content");
            if ((content == null || content.trim().isEmpty()) && imgs.isEmpty()) {
                throw new RewardServer.Refused(-1, "评论内容不能为空");
            }
            JSONObject comment = newComment(store, me, reward.getLongValue("id"), content, imgs);
            reward.put("reviews", reward.getIntValue("reviews") + 1);
            JSONObject reply = new JSONObject();
            reply.put("comment", view(comment, me));
            return reply;
        });
        server.on("reward/comment_list", call -> {
            long rewardId = reward(store, call.lng("reward_id")).getLongValue("id");
            long cursor = call.lng("next_cb");
            List<JSONObject> top = new ArrayList<>();
            for (JSONObject comment : store.comments.values()) {
                if (comment.getLongValue("pid") == rewardId && comment.getLongValue("_root") == 0
                        && (cursor == 0 || comment.getLongValue("id") < cursor)) {
                    top.add(0, comment);
                }
            }
            JSONArray list = new JSONArray();
            for (int i = 0; i < top.size() && i < PAGE; i++) {
                list.add(view(top.get(i), call.account()));
            }
            JSONObject reply = new JSONObject();
            reply.put("commentList", list);
            // 0 when nothing follows, so the next load starts from the newest again
            reply.put("nextCB", top.size() > PAGE ? top.get(PAGE - 1).getLongValue("id") : 0);
            return reply;
        });

        // ---------------------------------------------------------------- a comment and its replies
        server.on("review/sub_reviews", call -> {
            JSONObject comment = comment(store, call.lng("prid"));
            long offset = call.lng("offset");
            List<JSONObject> replies = new ArrayList<>();
            for (JSONObject reply : store.comments.values()) {
                if (reply.getLongValue("_root") == comment.getLongValue("id")) {
                    replies.add(reply);
                }
            }
            JSONArray list = new JSONArray();
            for (long i = offset; i < replies.size() && i < offset + PAGE; i++) {
                list.add(view(replies.get((int) i), call.account()));
            }
            JSONObject reply = new JSONObject();
            reply.put("review", view(comment, call.account()));
            reply.put("list", list);
            if (call.integer("getpost") == 1) {
                JSONObject reward = store.rewards.get(comment.getLongValue("pid"));
                reply.put("post", reward == null ? null : RewardEndpoints.view(store, reward, call.account()));
            }
            reply.put("replyStatus", 0);
            reply.put("offset", offset + list.size());
            reply.put("more", offset + list.size() < replies.size() ? 1 : 0);
            return reply;
        });
        server.on("review/reply_review", call -> {
            Store.Account me = call.me();
            JSONObject root = comment(store, call.lng("prid"));
            JSONObject source = call.lng("rid") == 0 ? root : comment(store, call.lng("rid"));
            JSONArray imgs = images(call.str("imgs"));
            String content = call.str("review");
            if ((content == null || content.trim().isEmpty()) && imgs.isEmpty()) {
                throw new RewardServer.Refused(-1, "回复内容不能为空");
            }
            JSONObject reply = newComment(store, me, root.getLongValue("pid"), content, imgs);
            reply.put("_root", root.getLongValue("id"));
            reply.put("sourceId", source.getLongValue("id"));
            reply.put("sourceName", source.getString("nickName"));
            reply.put("sourceMid", source.getLongValue("mid"));
            root.put("subReviews", root.getIntValue("subReviews") + 1);
            JSONObject answer = new JSONObject();
            answer.put("comment", view(reply, me));
            return answer;
        });
        server.on("review/like", call -> vote(store, call, 1, 0));
        server.on("review/dislike", call -> vote(store, call, -1, 0));
        server.on("review/cancel_like", call -> vote(store, call, 0, 1));
        server.on("review/cancel_dislike", call -> vote(store, call, 0, -1));
        server.on("review/del_review", call -> {
            Store.Account me = call.me();
            JSONObject comment = comment(store, call.lng("rid"));
            if (comment.getLongValue("mid") != me.mid) {
                throw new RewardServer.Refused(-1, "只能删除自己的评论");
            }
            long id = comment.getLongValue("id");
            long root = comment.getLongValue("_root");
            Iterator<JSONObject> it = store.comments.values().iterator();
            while (it.hasNext()) {
                JSONObject each = it.next();
                if (each.getLongValue("id") == id || (root == 0 && each.getLongValue("_root") == id)) {
                    it.remove();
                }
            }
            if (root == 0) {
                JSONObject reward = store.rewards.get(comment.getLongValue("pid"));
                if (reward != null) {
                    reward.put("reviews", Math.max(0, reward.getIntValue("reviews") - 1));
                }
            } else if (store.comments.containsKey(root)) {
                JSONObject top = store.comments.get(root);
                top.put("subReviews", Math.max(0, top.getIntValue("subReviews") - 1));
            }
            return new JSONObject();
        });
        server.on("user/reviews", call -> {
            long uid = call.lng("uid");
            long cursor = call.lng("t");
            List<JSONObject> mine = new ArrayList<>();
            for (JSONObject comment : store.comments.values()) {
                if (comment.getLongValue("mid") == uid && (cursor == 0 || comment.getLongValue("id") < cursor)) {
                    mine.add(0, comment);
                }
            }
            JSONArray list = new JSONArray();
            for (int i = 0; i < mine.size() && i < PAGE; i++) {
                JSONObject comment = mine.get(i);
                JSONObject compose = new JSONObject();
                compose.put("review", view(comment, call.account()));
                // a reply comes with the top comment of its thread
                JSONObject parent = store.comments.get(comment.getLongValue("_root"));
                compose.put("preview", parent == null ? null : view(parent, call.account()));
                JSONObject reward = store.rewards.get(comment.getLongValue("pid"));
                // the app reads the post under this key (CommentListJson.ComposeComment)
                compose.put("post", reward == null ? null : RewardEndpoints.view(store, reward, call.account()));
                list.add(compose);
            }
            JSONObject reply = new JSONObject();
            reply.put("list", list);
            // the cursor of the next page: the id of the last comment sent
            reply.put("t", list.isEmpty() ? cursor : mine.get(list.size() - 1).getLongValue("id"));
            reply.put("more", mine.size() > PAGE ? 1 : 0);
            return reply;
        });

        // ---------------------------------------------------------------- hunters and the boss
        server.on("reward/hunter/apply", call -> {
            Store.Account me = call.me();
            JSONObject reward = reward(store, call.lng("reward_id"));
            if (reward.getLongValue("mid") == me.mid) {
                throw new RewardServer.Refused(-1, "不能抢自己的悬赏");
            }
            if (reward.getIntValue("status") != 12) {
                throw new RewardServer.Refused(-1, "当前悬赏不能抢单");
            }
            if (hunterDoc(store, reward, me.mid) != null) {
                throw new RewardServer.Refused(-1, "已经抢过这个悬赏了");
            }
            JSONObject hunter = new JSONObject();
            hunter.put("rewardId", reward.getLongValue("id"));
            hunter.put("id", me.mid);
            hunter.put("createTime", System.currentTimeMillis());
            hunter.put("receiveTime", System.currentTimeMillis());
            hunter.put("selectedTime", 0);
            hunter.put("completeTime", 0);
            hunter.put("confirmedTime", 0);
            store.hunters.add(hunter);
            reward.put("memberCount", reward.getIntValue("memberCount") + 1);
            return "ok";
        });
        server.on("reward/hunter/report", call -> {
            Store.Account me = call.me();
            JSONObject reward = reward(store, call.lng("reward_id"));
            JSONObject hunter = hunterDoc(store, reward, me.mid);
            if (hunter == null) {
                throw new RewardServer.Refused(-1, "请先抢单");
            }
            int status = reward.getIntValue("status");
            if (status != 12 && !(status == 13 && reward.getIntValue("rewardMode") == 0)) {
                throw new RewardServer.Refused(-1, "当前悬赏不能提交结果");
            }
            String result = call.str("result");
            if (result == null || result.trim().isEmpty()) {
                throw new RewardServer.Refused(-1, "请填写完成结果");
            }
            hunter.put("result", result);
            hunter.put("memberResultDesc", result);
            hunter.put("completeTime", System.currentTimeMillis());
            return "ok";
        });
        server.on("reward/boss/cancel", call -> {
            JSONObject reward = bossReward(store, call);
            int status = reward.getIntValue("status");
            if (status == 14 || status == 1 || status == -1) {
                throw new RewardServer.Refused(-1, "当前悬赏不能取消");
            }
            reward.put("status", 1);
            return "ok";
        });
        server.on("reward/boss/confimList", call -> {
            JSONObject reward = reward(store, call.lng("reward_id"));
            JSONArray list = new JSONArray();
            for (JSONObject hunter : store.hunters) {
                if (hunter.getLongValue("rewardId") == reward.getLongValue("id")
                        && hunter.getLongValue("confirmedTime") == 0) {
                    list.add(hunter(store, hunter));
                }
            }
            JSONObject reply = new JSONObject();
            reply.put("memberList", list);
            return reply;
        });
        server.on("reward/boss/confirmFinished", call -> {
            JSONObject reward = bossReward(store, call);
            int status = reward.getIntValue("status");
            if (status != 12 && status != 13) {
                throw new RewardServer.Refused(-1, "当前悬赏不能确认完成");
            }
            JSONObject hunter = hunterDoc(store, reward, call.lng("hunter_id"));
            if (hunter == null) {
                throw new RewardServer.Refused(-1, "该用户没有抢单");
            }
            hunter.put("confirmedTime", System.currentTimeMillis());
            reward.put("status", 14);
            PublishEndpoints.addRecord(store, hunter.getLongValue("id"), "reward", 0,
                    reward.getDoubleValue("rewardAmount"), reward.getString("title"));
            return "ok";
        });

        // ---------------------------------------------------------------- uploads and the file host
        server.on("reward/upload", call -> {
            call.me();
            byte[] file = multipartFile(call, "file");
            if (file == null || file.length == 0) {
                throw new RewardServer.Refused(-1, "上传的文件是空的");
            }
            long id = store.nextId();
            store.files.put(id, file);
            JSONObject reply = new JSONObject();
            reply.put("url", "http://" + call.headers.get("host") + "/" + IMAGE_PATH + id);
            return reply;
        });
        server.onPrefix(IMAGE_PATH, call -> file(store, call.path.substring(IMAGE_PATH.length())));
        // the MP4 form of a gif (ServerImageBean.parseGifVideoUrl): the file stored under that id
        server.onPrefix("img/mp4/id/", call -> file(store, call.path.substring(call.path.lastIndexOf('/') + 1)));
        server.onPrefix("account/avatar/mid/", call ->
                file(store, call.path.substring(call.path.lastIndexOf('/') + 1)));
    }

    // -------------------------------------------------------------------- comments

    private static JSONObject newComment(Store store, Store.Account me, long rewardId, String content, JSONArray imgs) {
        JSONObject comment = new JSONObject();
        long id = store.nextId();
        comment.put("id", id);
        comment.put("pid", rewardId);
        comment.put("mid", me.mid);
        comment.put("nickName", me.nickname);
        comment.put("avatar", me.avatar);
        comment.put("review", content);
        comment.put("imgs", imgs);
        comment.put("ct", System.currentTimeMillis() / 1000);
        comment.put("up", 0);
        comment.put("down", 0);
        comment.put("status", 1);
        comment.put("god", 0);
        comment.put("subReviews", 0);
        comment.put("sourceId", 0);
        comment.put("_root", 0);
        comment.put("_votes", new JSONObject());
        store.comments.put(id, comment);
        return comment;
    }

    /** The image urls the app sends (a JSON array of text) as the comment's imgs. */
    private static JSONArray images(String urls) {
        JSONArray imgs = new JSONArray();
        if (urls != null && !urls.isEmpty()) {
            for (Object url : JSON.parseArray(urls)) {
                JSONObject img = new JSONObject();
                img.put("id", url);
                String text = String.valueOf(url);
                img.put("fmt", text.endsWith(".gif") ? "gif" : "jpg");
                imgs.add(img);
            }
        }
        return imgs;
    }

    /** The comment as the app reads it for a viewer: without "_" keys, with the viewer's "liked". */
    private static JSONObject view(JSONObject comment, Store.Account viewer) {
        JSONObject copy = new JSONObject();
        for (String key : comment.keySet()) {
            if (!key.startsWith("_")) {
                copy.put(key, comment.get(key));
            }
        }
        Integer vote = viewer == null ? null : comment.getJSONObject("_votes").getInteger(String.valueOf(viewer.mid));
        copy.put("liked", vote == null ? 0 : vote);
        return copy;
    }

    /**
     * Sets the caller's vote on comment rid to {@code to}; {@code from} is the vote it must have
     * now (0 for none). up and down are counted from the votes.
     */
    private static JSONObject vote(Store store, RewardServer.Call call, int to, int from) throws RewardServer.Refused {
        Store.Account me = call.me();
        JSONObject comment = comment(store, call.lng("rid"));
        JSONObject votes = comment.getJSONObject("_votes");
        String key = String.valueOf(me.mid);
        int now = votes.getIntValue(key);
        if (now != from) {
            throw new RewardServer.Refused(-1, now == 0 ? "还没有表态" : "已经表过态了");
        }
        if (to == 0) {
            votes.remove(key);
        } else {
            votes.put(key, to);
        }
        int up = 0;
        int down = 0;
        for (Object each : votes.values()) {
            if (((Number) each).intValue() > 0) {
                up++;
            } else {
                down++;
            }
        }
        comment.put("up", up);
        comment.put("down", down);
        return new JSONObject();
    }

    private static JSONObject comment(Store store, long id) throws RewardServer.Refused {
        JSONObject comment = store.comments.get(id);
        if (comment == null) {
            throw new RewardServer.Refused(-1, "评论不存在或已删除");
        }
        return comment;
    }

    // -------------------------------------------------------------------- rewards and hunters

    private static JSONObject reward(Store store, long id) throws RewardServer.Refused {
        JSONObject reward = store.rewards.get(id);
        if (reward == null || reward.getIntValue("status") == -1) {
            throw new RewardServer.Refused(-1, "悬赏不存在或已删除");
        }
        return reward;
    }

    /** The reward of the call's reward_id, refused unless the caller is its boss. */
    private static JSONObject bossReward(Store store, RewardServer.Call call) throws RewardServer.Refused {
        Store.Account me = call.me();
        JSONObject reward = reward(store, call.lng("reward_id"));
        if (reward.getLongValue("mid") != me.mid) {
            throw new RewardServer.Refused(-1, "只有发布者可以操作");
        }
        return reward;
    }

    private static JSONObject hunterDoc(Store store, JSONObject reward, long mid) {
        for (JSONObject hunter : store.hunters) {
            if (hunter.getLongValue("rewardId") == reward.getLongValue("id") && hunter.getLongValue("id") == mid) {
                return hunter;
            }
        }
        return null;
    }

    /** A hunter document as the app's RewardMember: the hunter's keys with the member's. */
    public static JSONObject hunter(Store store, JSONObject hunter) {
        JSONObject member = RewardEndpoints.member(store.accounts.get(hunter.getLongValue("id")));
        JSONObject copy = member == null ? new JSONObject() : member;
        copy.putAll(hunter);
        return copy;
    }

    // -------------------------------------------------------------------- files

    private static byte[] file(Store store, String id) throws RewardServer.Refused {
        byte[] bytes = null;
        try {
            bytes = store.files.get(Long.parseLong(id));
        } catch (NumberFormatException notAnId) {
            // answered as missing below
        }
        if (bytes == null) {
            throw new RewardServer.Refused(404, "文件不存在");
        }
        return bytes;
    }

    /** The bytes of the named part of a multipart/form-data body, or null. */
    private static byte[] multipartFile(RewardServer.Call call, String name) {
        String type = call.headers.get("content-type");
        int at = type == null ? -1 : type.indexOf("boundary=");
        if (at < 0) {
            return null;
        }
        byte[] boundary = ("--" + type.substring(at + 9).replace("\"", "")).getBytes(StandardCharsets.ISO_8859_1);
        byte[] body = call.body;
        int start = indexOf(body, boundary, 0);
        while (start >= 0) {
            int headersStart = start + boundary.length + 2;
            int headersEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), headersStart);
            int next = indexOf(body, boundary, headersStart);
            if (headersEnd < 0 || next < 0) {
                return null;
            }
            String headers = new String(body, headersStart, headersEnd - headersStart, StandardCharsets.UTF_8);
            if (headers.contains("name=\"" + name + "\"")) {
                int from = headersEnd + 4;
                int to = next - 2; // the CRLF before the boundary
                byte[] part = new byte[Math.max(0, to - from)];
                System.arraycopy(body, from, part, 0, part.length);
                return part;
            }
            start = next;
        }
        return null;
    }

    private static int indexOf(byte[] data, byte[] pattern, int from) {
        outer:
        for (int i = Math.max(0, from); i <= data.length - pattern.length; i++) {
            for (int j = 0; j < pattern.length; j++) {
                if (data[i + j] != pattern[j]) {
                    continue outer;
                }
            }
            return i;
        }
        return -1;
    }
}
