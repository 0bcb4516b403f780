package rewardserver;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Server stand-in endpoints of rewards: feeds, reward detail, user post lists, post operations, billboard.
 *
 * <p>Reward documents (Store.rewards, by id) hold the JSON keys of the app's RewardDataBean, so a
 * reply is the stored document as the app parses it:
 * <pre>
 *   id (long, the reward id)        mid (long, the boss)        status (int, see below)
 *   title, content (String)           rewardAmount (double)       reward_value (double)
 *   mode (int, amount mode)           rewardMode (int)            privacyMode, isUrgent (boolean)
 *   createTime, releaseTime (long, ms)                            finish_conditions ([String])
 *   expectedCompleteTime (long, seconds, as the app sends it)
 *   address, distance, extra (String) imgs ([{id, w, h, fmt, video, mp4}])
 *   videos ({imageId: {url, dur, ...}}) topic ({id, name, description, cover})
 *   reviews (int, comment count)      up, down, likes, share (int counts)
 *   memberCount (int, hunters)        deposit, commission, gray, favored, liken, type (int)
 * </pre>
 * status: 10 unpaid, 11 under review, 12 robbing, 13 in progress, 14 finished, 1 cancelled,
 * 2 rejected, 3 stopped, -1 deleted. Lists show every reward but deleted (-1) and unpaid (10) ones.
 * Keys the app does not read start with "_" and are dropped from replies by view():
 * _latitude, _longitude (String, as published), _votes ({mid: 1 up or -1 down}),
 * _tediumBy ([mid] who chose "not interested"), _reports ([{mid, reason, content}]).
 * "member", "liked" and "distance" are not stored: view() fills them for the viewer from the
 * boss's account, the viewer's vote and location. Use newReward() to create one, view() to answer
 * one as a list row (RewardDataBean) and detail() as a detail reply (RewardDetailModel's keys).
 *
 * <p>Hunter documents (Store.hunters, written by reward/hunter/apply) use RewardMember's keys for
 * one application: id (the hunter's mid), rewardId, receiveTime (applied), result,
 * memberResultDesc, selectedTime, completeTime, confirmedTime (ms, 0 = not yet).
 * A hunter whose confirmedTime is set has earned the reward's rewardAmount: the hunter billboard
 * ranks by that sum (totalRewardAmount), then by the number of applications.
 *
 * <p>Feed tags (user/navigation menu ids): 2 lists rewards within NEARBY_KM of the caller's
 * location, 3 only urgent ones, any other tag every listed reward. Pages are newest first, by
 * releaseTime (kept unique by newReward), PAGE_SIZE a page.
 */
public class RewardEndpoints {

    static final int PAGE_SIZE = 10;
    static final double NEARBY_KM = 50;

    /**
     * Creates and stores a reward document of the given boss with the given text and amount,
     * status 12 (robbing), every count 0; the caller puts any further keys (imgs, topic, status...).
     */
    public static JSONObject newReward(Store store, Store.Account boss, String title, String content,
                                       double amount) {
        JSONObject reward = new JSONObject();
        long id = store.nextId();
        long now = System.currentTimeMillis();
        for (JSONObject known : store.rewards.values()) {
            now = Math.max(now, known.getLongValue("releaseTime") + 1);
        }
        reward.put("id", id);
        reward.put("mid", boss.mid);
        reward.put("status", 12);
        reward.put("title", title);
        reward.put("content", content);
        reward.put("rewardAmount", amount);
        reward.put("reward_value", amount);
        reward.put("createTime", now);
        reward.put("releaseTime", now);
        reward.put("imgs", new JSONArray());
        reward.put("finish_conditions", new JSONArray());
        for (String count : new String[]{"reviews", "up", "down", "likes", "share", "memberCount"}) {
            reward.put(count, 0);
        }
        reward.put("_votes", new JSONObject());
        reward.put("_tediumBy", new JSONArray());
        reward.put("_reports", new JSONArray());
        store.rewards.put(id, reward);
        return reward;
    }

    /** Member keys of MemberInfoBean / RewardMember for an account (null for none). */
    public static JSONObject member(Store.Account account) {
        if (account == null) {
            return null;
        }
        JSONObject member = new JSONObject();
        member.put("id", account.mid);
        member.put("nickName", account.nickname);
        member.put("avatar", account.avatar);
        member.put("gender", account.gender);
        member.put("description", account.sign);
        member.put("phone", account.phone);
        member.put("registered", !account.guest);
        return member;
    }

    /**
     * The reward as the app reads it for a viewer (null when not logged in): a copy without the
     * "_" keys, with "member" from the boss's account (its relation to the viewer), "liked" from
     * the viewer's vote and "distance" from the viewer's location (lat, lng; null for unknown).
     */
    public static JSONObject view(Store store, JSONObject reward, Store.Account viewer, String lat, String lng) {
        JSONObject copy = new JSONObject();
        for (String key : reward.keySet()) {
            if (!key.startsWith("_")) {
                copy.put(key, reward.get(key));
            }
        }
        long boss = reward.getLongValue("mid");
        JSONObject member = member(store.accounts.get(boss));
        if (member != null) {
            member.put("relation", viewer != null && follows(store, viewer.mid, boss) ? 1 : 0);
        }
        copy.put("member", member);
        JSONObject votes = reward.getJSONObject("_votes");
        Integer vote = votes == null || viewer == null ? null : votes.getInteger(String.valueOf(viewer.mid));
        copy.put("liked", vote == null ? 0 : vote);
        Double km = distanceKm(reward, lat, lng);
        if (km != null) {
            copy.put("distance", String.format(java.util.Locale.US, "%.1fkm", km));
        }
        return copy;
    }

    public static JSONObject view(Store store, JSONObject reward, Store.Account viewer) {
        return view(store, reward, viewer, null, null);
    }

    /** The reward under RewardDetailModel's keys (reward/detail, billboard, a publish reply). */
    public static JSONObject detail(Store store, JSONObject reward, Store.Account viewer, String lat, String lng) {
        JSONObject row = view(store, reward, viewer, lat, lng);
        JSONObject detail = new JSONObject();
        String[][] keys = {{"id", "id"}, {"title", "title"}, {"rewardMode", "rewardMode"},
                {"status", "status"}, {"rewardAmount", "rewardAmount"}, {"commission", "commission"},
                {"releaseTime", "releaseTime"}, {"privacyMode", "privacyMode"}, {"memberCount", "memberCount"},
                {"distance", "distance"}, {"address", "address"}, {"expectedCompleteTime", "expectedCompleteTime"},
                {"topic", "category"}, {"finish_conditions", "completionCondition"}, {"mode", "mode"},
                {"content", "description"}, {"createTime", "createTime"}, {"deposit", "deposit"},
                {"up", "upvoteCount"}, {"reviews", "reviewCount"}, {"share", "shareCount"},
                {"extra", "extra"}, {"member", "member"}, {"isUrgent", "isUrgent"}};
        for (String[] key : keys) {
            if (row.containsKey(key[0])) {
                detail.put(key[1], row.get(key[0]));
            }
        }
        JSONArray pictures = new JSONArray();
        JSONArray images = reward.getJSONArray("imgs");
        for (int i = 0; images != null && i < images.size(); i++) {
            pictures.add(images.getJSONObject(i).getString("id"));
        }
        detail.put("picture", pictures);
        return detail;
    }

    static boolean follows(Store store, long follower, long followed) {
        Set<Long> set = store.follows.get(follower);
        return set != null && set.contains(followed);
    }

    /** Km between the reward's published place and lat/lng; null when either is unknown. */
    static Double distanceKm(JSONObject reward, String lat, String lng) {
        Double lat1 = coordinate(reward.getString("_latitude"));
        Double lng1 = coordinate(reward.getString("_longitude"));
        Double lat2 = coordinate(lat);
        Double lng2 = coordinate(lng);
        if (lat1 == null || lng1 == null || lat2 == null || lng2 == null) {
            return null;
        }
        double dLat = Math.toRadians(lat2 - lat1);
        double dLng = Math.toRadians(lng2 - lng1);
        double a = Math.pow(Math.sin(dLat / 2), 2) + Math.cos(Math.toRadians(lat1))
                * Math.cos(Math.toRadians(lat2)) * Math.pow(Math.sin(dLng / 2), 2);
        return 6371 * 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a));
    }

    /** A coordinate as the app sends it; the app's unset location (0) counts as unknown. */
    private static Double coordinate(String text) {
        try {
            double value = Double.parseDouble(text);
            return value == 0 ? null : value;
        } catch (RuntimeException notANumber) {
            return null;
        }
    }

    /** Rewards others see in lists: neither deleted (-1) nor unpaid (10). */
    static boolean listed(JSONObject reward) {
        int status = reward.getIntValue("status");
        return status != -1 && status != 10;
    }

    /** Whether the account asked not to see this reward (not interested, reported, blocked topic). */
    static boolean hiddenFor(JSONObject reward, Store.Account viewer, Set<Long> blockedTopics) {
        if (viewer == null) {
            return false;
        }
        JSONArray tedium = reward.getJSONArray("_tediumBy");
        if (tedium != null && tedium.contains(viewer.mid)) {
            return true;
        }
        JSONArray reports = reward.getJSONArray("_reports");
        for (int i = 0; reports != null && i < reports.size(); i++) {
            if (reports.getJSONObject(i).getLongValue("mid") == viewer.mid) {
                return true;
            }
        }
        JSONObject topic = reward.getJSONObject("topic");
        return topic != null && blockedTopics != null && blockedTopics.contains(topic.getLongValue("id"));
    }

    /** Newest first by releaseTime. */
    static List<JSONObject> newestFirst(Iterable<JSONObject> rewards) {
        List<JSONObject> list = new ArrayList<>();
        for (JSONObject reward : rewards) {
            list.add(reward);
        }
        list.sort(Comparator.comparingLong((JSONObject r) -> r.getLongValue("releaseTime")).reversed());
        return list;
    }

    /**
     * One page of a newest-first list: cursor 0 starts at the top, otherwise the page holds the
     * rewards released before the cursor. Puts the rows (viewed for the viewer) under "rewardList"
     * and the next cursor (the last row's releaseTime, or the same cursor at the end) under
     * cursorKey.
     */
    static JSONObject page(Store store, List<JSONObject> newestFirst, long cursor, Store.Account viewer,
                           String lat, String lng, String cursorKey) {
        JSONArray rows = new JSONArray();
        long next = cursor;
        for (JSONObject reward : newestFirst) {
            long time = reward.getLongValue("releaseTime");
            if ((cursor == 0 || time < cursor) && rows.size() < PAGE_SIZE) {
                rows.add(view(store, reward, viewer, lat, lng));
                next = time;
            }
        }
        JSONObject reply = new JSONObject();
        reply.put(cursorKey, next);
        reply.put("rewardList", rows);
        return reply;
    }

    static JSONObject reward(Store store, long id) throws RewardServer.Refused {
        JSONObject reward = store.rewards.get(id);
        if (reward == null || reward.getIntValue("status") == -1) {
            throw new RewardServer.Refused(-1, "悬赏不存在");
        }
        return reward;
    }

    /** A hunter's RewardMember row: the member's keys with the application's. */
    static JSONObject hunterRow(Store store, JSONObject hunter, Store.Account viewer) {
        JSONObject row = member(store.accounts.get(hunter.getLongValue("id")));
        if (row == null) {
            row = new JSONObject();
        }
        row.putAll(hunter);
        row.put("relation", viewer != null && follows(store, viewer.mid, hunter.getLongValue("id")) ? 1 : 0);
        return row;
    }

    static void register(RewardServer server) {
        final Store store = server.store;
        // topics each account blocked: mid to topic ids
        final Map<Long, Set<Long>> blockedTopics = new HashMap<>();

        server.on("reward/recommendList", call -> {
            Store.Account me = call.account();
            String lat = call.str("latitude");
            String lng = call.str("longitude");
            int tag = call.integer("type");
            List<JSONObject> shown = new ArrayList<>();
            for (JSONObject reward : newestFirst(store.rewards.values())) {
                if (!listed(reward) || hiddenFor(reward, me, me == null ? null : blockedTopics.get(me.mid))) {
                    continue;
                }
                if (tag == 3 && !reward.getBooleanValue("isUrgent")) {
                    continue;
                }
                Double km = distanceKm(reward, lat, lng);
                if (tag == 2 && (km == null || km > NEARBY_KM)) {
                    continue;
                }
                shown.add(reward);
            }
            long cursor = call.lng("next_cb");
            if (!"down".equalsIgnoreCase(call.str("direction"))) {
                return page(store, shown, cursor, me, lat, lng, "nextCB");
            }
            // down (pull to refresh): the newest rows released after the cursor, the newest first
            JSONArray rows = new JSONArray();
            long next = cursor;
            for (JSONObject reward : shown) {
                long time = reward.getLongValue("releaseTime");
                if (time > cursor && rows.size() < PAGE_SIZE) {
                    rows.add(view(store, reward, me, lat, lng));
                    next = Math.max(next, time);
                }
            }
            JSONObject reply = new JSONObject();
            reply.put("nextCB", next);
            reply.put("rewardList", rows);
            return reply;
        });
        server.on("reward/detail", call -> {
            Store.Account me = call.account();
            JSONObject reward = store.rewards.get(call.lng("reward_id"));
            if (reward == null) {
                throw new RewardServer.Refused(-1, "悬赏不存在");
            }
            JSONArray members = new JSONArray();
            for (JSONObject hunter : store.hunters) {
                if (hunter.getLongValue("rewardId") == reward.getLongValue("id")) {
                    members.add(hunterRow(store, hunter, me));
                }
            }
            JSONObject reply = new JSONObject();
            reply.put("reward", detail(store, reward, me, null, null));
            reply.put("memberList", members);
            return reply;
        });
        server.on("user/account/publishRewards", call -> {
            Store.Account me = call.account();
            long publisher = call.lng("publisherId");
            List<JSONObject> own = new ArrayList<>();
            for (JSONObject reward : store.rewards.values()) {
                // the publisher sees its unpaid rewards too; nobody sees deleted ones
                boolean self = me != null && me.mid == publisher;
                if (reward.getLongValue("mid") == publisher && reward.getIntValue("status") != -1
                        && (self || listed(reward))) {
                    own.add(reward);
                }
            }
            return page(store, newestFirst(own), call.lng("next_cb"), me, null, null, "next_cb");
        });
        server.on("user/account/participateRewards", call -> {
            Store.Account me = call.account();
            long participant = call.lng("participantId");
            Map<Long, JSONObject> joined = new LinkedHashMap<>();
            for (JSONObject hunter : store.hunters) {
                JSONObject reward = store.rewards.get(hunter.getLongValue("rewardId"));
                if (hunter.getLongValue("id") == participant && reward != null && listed(reward)) {
                    joined.put(reward.getLongValue("id"), reward);
                }
            }
            return page(store, newestFirst(joined.values()), call.lng("next_cb"), me, null, null, "next_cb");
        });

        // votes: each account holds at most one vote a reward, up (1) or down (-1)
        server.on("post/like", call -> vote(store, call, 1, true));
        server.on("post/cancel_like", call -> vote(store, call, 1, false));
        server.on("post/dislike", call -> vote(store, call, -1, true));
        server.on("post/cancel_dislike", call -> vote(store, call, -1, false));

        server.on("post/delete", call -> {
            Store.Account me = call.me();
            JSONObject reward = reward(store, call.lng("pid"));
            if (reward.getLongValue("mid") != me.mid) {
                throw new RewardServer.Refused(-1, "只能删除自己的悬赏");
            }
            reward.put("status", -1);
            return new JSONObject();
        });
        server.on("post/disgust", call -> {
            Store.Account me = call.me();
            JSONObject reward = reward(store, call.lng("pid"));
            JSONArray reasons = call.params.getJSONArray("reasons");
            if (reasons == null || reasons.isEmpty() || !store.disgustReasons.containsAll(reasons)) {
                throw new RewardServer.Refused(-1, "请选择不感兴趣的原因");
            }
            JSONArray tedium = reward.getJSONArray("_tediumBy");
            if (!tedium.contains(me.mid)) {
                tedium.add(me.mid);
            }
            // the second reward of one topic put aside proposes blocking the topic
            long topic = call.lng("tid");
            int inTopic = 0;
            for (JSONObject other : store.rewards.values()) {
                JSONObject otherTopic = other.getJSONObject("topic");
                if (topic != 0 && otherTopic != null && otherTopic.getLongValue("id") == topic
                        && other.getJSONArray("_tediumBy") != null && other.getJSONArray("_tediumBy").contains(me.mid)) {
                    inTopic++;
                }
            }
            Set<Long> blocked = blockedTopics.get(me.mid);
            JSONObject reply = new JSONObject();
            reply.put("block_topic", inTopic >= 2 && (blocked == null || !blocked.contains(topic)) ? 1 : 0);
            return reply;
        });
        server.on("recommend/block_topic", call -> {
            Store.Account me = call.me();
            long topic = call.lng("tid");
            if (topic == 0) {
                throw new RewardServer.Refused(-1, "话题不存在");
            }
            blockedTopics.computeIfAbsent(me.mid, k -> new HashSet<>()).add(topic);
            return new JSONObject();
        });
        server.on("report", call -> {
            Store.Account me = call.me();
            long id = call.lng("id");
            int reason = call.integer("reason");
            if (reason < 1 || reason > store.reportReviewReasons.size()) {
                throw new RewardServer.Refused(-1, "请选择举报原因");
            }
            JSONObject target = call.lng("parentid") != 0 || "review".equals(call.str("type"))
                    ? store.comments.get(id) : store.rewards.get(id);
            if (target == null) {
                throw new RewardServer.Refused(-1, "内容不存在");
            }
            JSONObject report = new JSONObject();
            report.put("mid", me.mid);
            report.put("reason", reason);
            JSONObject data = call.params.getJSONObject("data");
            report.put("content", data == null ? null : data.getString("content"));
            JSONArray reports = target.getJSONArray("_reports");
            if (reports == null) {
                reports = new JSONArray();
                target.put("_reports", reports);
            }
            reports.add(report);
            return new JSONObject();
        });
        server.on("reward/share", call -> {
            JSONObject reward = reward(store, call.lng("rewardId"));
            reward.put("share", reward.getIntValue("share") + 1);
            JSONObject reply = new JSONObject();
            reply.put("share", reward.getIntValue("share"));
            return reply;
        });

        server.on("billboard/boss/top_reward_list", call -> {
            // the listed rewards by amount, the largest first; an equal amount puts the newer first
            Store.Account me = call.account();
            List<JSONObject> ranked = new ArrayList<>();
            for (JSONObject reward : newestFirst(store.rewards.values())) {
                if (listed(reward)) {
                    ranked.add(reward);
                }
            }
            ranked.sort(Comparator.comparingDouble((JSONObject r) -> r.getDoubleValue("rewardAmount")).reversed());
            JSONArray list = new JSONArray();
            for (JSONObject reward : ranked.subList(0, Math.min(ranked.size(), 50))) {
                list.add(detail(store, reward, me, call.str("latitude"), call.str("longitude")));
            }
            JSONObject reply = new JSONObject();
            reply.put("reward_list", list);
            return reply;
        });
        server.on("billboard/boss/top_hunter_list", call -> {
            Store.Account me = call.account();
            Map<Long, double[]> totals = new LinkedHashMap<>();
            for (JSONObject hunter : store.hunters) {
                double[] total = totals.computeIfAbsent(hunter.getLongValue("id"), k -> new double[2]);
                JSONObject reward = store.rewards.get(hunter.getLongValue("rewardId"));
                if (hunter.getLongValue("confirmedTime") > 0 && reward != null) {
                    total[0] += reward.getDoubleValue("rewardAmount");
                }
                total[1]++;
            }
            List<Long> mids = new ArrayList<>(totals.keySet());
            mids.sort((a, b) -> totals.get(a)[0] != totals.get(b)[0]
                    ? Double.compare(totals.get(b)[0], totals.get(a)[0])
                    : Double.compare(totals.get(b)[1], totals.get(a)[1]));
            JSONArray list = new JSONArray();
            for (Long mid : mids.subList(0, Math.min(mids.size(), 50))) {
                JSONObject row = member(store.accounts.get(mid));
                if (row != null) {
                    row.put("totalRewardAmount", totals.get(mid)[0]);
                    row.put("relation", me != null && follows(store, me.mid, mid) ? 1 : 0);
                    list.add(row);
                }
            }
            JSONObject reply = new JSONObject();
            reply.put("nextCb", 0);
            reply.put("memberList", list);
            return reply;
        });
    }

    /** Sets (on) or takes back (off) the caller's up (1) or down (-1) vote; replies with the counts. */
    private static JSONObject vote(Store store, RewardServer.Call call, int kind, boolean on)
            throws RewardServer.Refused {
        Store.Account me = call.me();
        JSONObject reward = reward(store, call.lng("pid"));
        JSONObject votes = reward.getJSONObject("_votes");
        String key = String.valueOf(me.mid);
        int old = votes.getIntValue(key);
        if (on ? old == kind : old != kind) {
            throw new RewardServer.Refused(-1, on ? "已经投过票了" : "还没有投票");
        }
        countVote(reward, old, -1);
        int now = on ? kind : 0;
        countVote(reward, now, 1);
        votes.put(key, now);
        JSONObject reply = new JSONObject();
        reply.put("up", reward.getIntValue("up"));
        reply.put("down", reward.getIntValue("down"));
        reply.put("liked", now);
        return reply;
    }

    private static void countVote(JSONObject reward, int vote, int delta) {
        if (vote != 0) {
            String count = vote > 0 ? "up" : "down";
            reward.put(count, reward.getIntValue(count) + delta);
        }
    }
}
