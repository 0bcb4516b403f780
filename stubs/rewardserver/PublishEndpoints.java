package rewardserver;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;

/**
 * Server stand-in endpoints of publishing (reward/publish, categories, topics), payment orders, coin and money records, withdrawals.
 *
 * <p>A published reward is stored by RewardEndpoints.newReward with status 10 (unpaid), so no list
 * shows it; confirming its paid order (trade/confirm) makes it 12 (robbing) when urgent, else 11
 * (under review). Its category is stored under "topic" ({id, name, description}), as the app's
 * DataConvert turns a category into the post's topic.
 *
 * <p>Orders (Store.orders, by trade number): {tradeNo, rewardId, mid, amount, type (1 Alipay,
 * 2 WeChat), status ("unpaid" or "paid")}.
 *
 * <p>Money and coin records (Store.records) hold the keys of the app's UserCoinData: time (String,
 * ms), amount (String), description, type (0 income, 1 spending), and keys the app does not read:
 * _mid (long, whose record), _kind ("reward" money or "coin"), for a withdrawal _name and
 * _aliAccount, for a reward paid through Alipay or WeChat _tradeNo. A member's balance is its
 * reward income less its reward spending from the balance (balance(): paid rewards don't count);
 * use addRecord() to book one. The boss confirming a hunter books the reward's amount to the hunter.
 */
public class PublishEndpoints {

    /** Reward categories, topic categories and topics: the server's own configuration. */
    public static class Catalog {
        /** Reward categories: id to name. */
        public final Map<Long, String> categories = new LinkedHashMap<>();
        /** Topic categories: mcid to name. */
        public final Map<Long, String> topicCategories = new LinkedHashMap<>();
        /** Topics, keys of TopicInfoBean (id, name, description, cover) and "_mcid". */
        public final List<JSONObject> topics = new ArrayList<>();

        Catalog() {
            categories.put(1L, "跑腿代办");
            categories.put(2L, "技能服务");
            categories.put(3L, "生活求助");
            topicCategories.put(101L, "生活");
            topicCategories.put(102L, "学习");
            addTopic(101L, 201L, "同城互助", "附近的人帮个忙");
            addTopic(101L, 202L, "宠物", "养宠的烦恼");
            addTopic(102L, 203L, "作业辅导", "一起学习");
        }

        public JSONObject addTopic(long mcid, long id, String name, String description) {
            JSONObject topic = new JSONObject();
            topic.put("id", id);
            topic.put("name", name);
            topic.put("description", description);
            topic.put("cover", 0L);
            topic.put("_mcid", mcid);
            topics.add(topic);
            return topic;
        }
    }

    /** Topics in one page of topic/get_list_by_mcid. */
    static final int TOPIC_PAGE = 10;

    private static final Map<Store, Catalog> CATALOGS = new WeakHashMap<>();

    public static synchronized Catalog catalog(Store store) {
        Catalog catalog = CATALOGS.get(store);
        if (catalog == null) {
            catalog = new Catalog();
            CATALOGS.put(store, catalog);
        }
        return catalog;
    }

    /** Books a money ("reward") or coin ("coin") record for a member; type 0 income, 1 spending. */
    public static JSONObject addRecord(Store store, long mid, String kind, int type, double amount,
                                       String description) {
        JSONObject record = new JSONObject();
        record.put("time", String.valueOf(System.currentTimeMillis()));
        record.put("amount", amountText(amount));
        record.put("description", description);
        record.put("type", type);
        record.put("_mid", mid);
        record.put("_kind", kind);
        store.records.add(record);
        return record;
    }

    /** Reward money income less spending of a member. */
    public static double balance(Store store, long mid) {
        return total(store, mid, "reward");
    }

    /** Coins earned less coins spent of a member. */
    public static double coins(Store store, long mid) {
        return total(store, mid, "coin");
    }

    private static double total(Store store, long mid, String kind) {
        double total = 0;
        for (JSONObject record : store.records) {
            if (record.getLongValue("_mid") == mid && kind.equals(record.getString("_kind"))
                    && !record.containsKey("_tradeNo")) {
                double amount = Double.parseDouble(record.getString("amount"));
                total += record.getIntValue("type") == 0 ? amount : -amount;
            }
        }
        return Math.round(total * 100) / 100.0;
    }

    private static String amountText(double amount) {
        return amount == Math.rint(amount) ? String.valueOf((long) amount) : String.valueOf(amount);
    }

    /** What an order for the reward must carry: its amount, plus 10% when urgent, in cents. */
    static double amountDue(JSONObject reward) {
        double amount = reward.getDoubleValue("rewardAmount");
        if (reward.getBooleanValue("isUrgent")) {
            amount = amount + amount * 0.1;
        }
        return Math.round(amount * 100) / 100.0;
    }

    static void register(RewardServer server) {
        final Store store = server.store;

        server.on("reward/categoryList", call -> {
            JSONArray list = new JSONArray();
            for (Map.Entry<Long, String> category : catalog(store).categories.entrySet()) {
                list.add(category(category.getKey(), category.getValue()));
            }
            JSONObject reply = new JSONObject();
            reply.put("categoryList", list);
            return reply;
        });

        server.on("reward/publish", call -> {
            Store.Account me = call.me();
            if (me.guest) {
                throw new RewardServer.Refused(-20001, "请先登录");
            }
            String title = call.str("title");
            if (title == null || title.trim().isEmpty()) {
                throw new RewardServer.Refused(-1, "标题不能为空");
            }
            Double money = call.params.getDouble("money");
            if (money == null || money < 1) {
                throw new RewardServer.Refused(-1, "赏金数目必须大于1元");
            }
            String categoryName = catalog(store).categories.get(call.lng("category_id"));
            if (categoryName == null) {
                throw new RewardServer.Refused(-1, "悬赏分类不存在");
            }
            JSONObject reward = RewardEndpoints.newReward(store, me, title.trim(), call.str("content"), money);
            reward.put("status", 10);
            reward.put("mode", call.integer("money_mode"));
            reward.put("rewardMode", call.integer("reward_mode"));
            reward.put("privacyMode", call.integer("is_private") == 1);
            reward.put("isUrgent", call.integer("is_urgent") == 1);
            reward.put("expectedCompleteTime", call.lng("time_hope_finish"));
            reward.put("address", call.str("address"));
            reward.put("_latitude", call.str("latitude"));
            reward.put("_longitude", call.str("longitude"));
            JSONObject topic = category(call.lng("category_id"), categoryName);
            topic.put("cover", 0L);
            reward.put("topic", topic);
            JSONArray conditions = call.params.getJSONArray("conditions");
            reward.put("finish_conditions", conditions == null ? new JSONArray() : conditions);
            reward.put("imgs", media(call.params.getJSONArray("imgs"), 0));
            reward.put("_videos", media(call.params.getJSONArray("videos"), 1));
            JSONObject reply = new JSONObject();
            reply.put("reward", detail(store, reward));
            reply.put("memberList", new JSONArray());
            return reply;
        });

        server.on("topic/get_mcategories", call -> {
            Catalog catalog = catalog(store);
            JSONArray categories = new JSONArray();
            for (Map.Entry<Long, String> category : catalog.topicCategories.entrySet()) {
                JSONObject json = new JSONObject();
                json.put("mcid", category.getKey());
                json.put("name", category.getValue());
                categories.add(json);
            }
            long first = catalog.topicCategories.isEmpty() ? 0 : catalog.topicCategories.keySet().iterator().next();
            JSONObject reply = topicPage(catalog, first, 0);
            reply.put("categories", categories);
            return reply;
        });

        server.on("topic/get_list_by_mcid", call ->
                topicPage(catalog(store), call.lng("mcid"), call.lng("offset")));

        server.on("trade/pay", call -> {
            Store.Account me = call.me();
            JSONObject reward = store.rewards.get(call.lng("rewardId"));
            if (reward == null || reward.getLongValue("mid") != me.mid) {
                throw new RewardServer.Refused(-1, "悬赏不存在");
            }
            if (reward.getIntValue("status") != 10) {
                throw new RewardServer.Refused(-1, "悬赏已支付");
            }
            int type = call.integer("type");
            if (type != 1 && type != 2) {
                throw new RewardServer.Refused(-1, "不支持的支付方式");
            }
            double amount = call.params.getDoubleValue("amount");
            if (Math.abs(amount - amountDue(reward)) > 0.001) {
                throw new RewardServer.Refused(-1, "支付金额不符");
            }
            long tradeNo = store.nextId();
            JSONObject order = new JSONObject();
            order.put("tradeNo", tradeNo);
            order.put("rewardId", reward.getLongValue("id"));
            order.put("mid", me.mid);
            order.put("amount", amount);
            order.put("type", type);
            order.put("status", "unpaid");
            store.orders.put(String.valueOf(tradeNo), order);

            JSONObject reply = new JSONObject();
            reply.put("tradeNo", tradeNo);
            String appId = call.str("appId") == null ? "" : call.str("appId");
            if (type == 1) {
                // The Alipay order string here carries only app_id, out_trade_no, total_amount and
                // subject, with no sign or sign_type; the Alipay app SDK takes an order string
                // that a server has signed with the merchant's key, so this one cannot start a
                // real Alipay payment.
                reply.put("aliOrderInfo", "app_id=" + appId + "&out_trade_no=" + tradeNo
                        + "&total_amount=" + amount + "&subject=" + reward.getString("title"));
            } else {
                // These fields are signed with an MD5 over appid, noncestr, prepayid and timestamp
                // only, with an empty partnerId and no package field. WeChat Pay's app request is
                // signed over appid, noncestr, package, partnerid, prepayid and timestamp together
                // with the merchant's API key, so the WeChat SDK would not accept these fields as
                // a real order.
                String nonce = Long.toHexString(Double.doubleToLongBits(Math.random()));
                String timestamp = String.valueOf(System.currentTimeMillis() / 1000);
                String prepayId = "wx" + tradeNo;
                reply.put("appid", appId);
                reply.put("partnerId", "");
                reply.put("prepayId", prepayId);
                reply.put("nonceStr", nonce);
                reply.put("timestamp", timestamp);
                reply.put("sign", md5("appid=" + appId + "&noncestr=" + nonce + "&prepayid=" + prepayId
                        + "&timestamp=" + timestamp));
            }
            return reply;
        });

        server.on("trade/confirm", call -> {
            Store.Account me = call.me();
            JSONObject order = store.orders.get(call.str("tradeNo"));
            if (order == null || order.getLongValue("mid") != me.mid) {
                throw new RewardServer.Refused(-1, "订单不存在");
            }
            if (!"paid".equals(order.getString("status"))) {
                order.put("status", "paid");
                JSONObject reward = store.rewards.get(order.getLongValue("rewardId"));
                addRecord(store, me.mid, "reward", 1, order.getDoubleValue("amount"), reward.getString("title"))
                        .put("_tradeNo", order.getLongValue("tradeNo"));
                if (reward.getIntValue("status") == 10) {
                    reward.put("status", reward.getBooleanValue("isUrgent") ? 12 : 11);
                }
            }
            return "success";
        });

        server.on("trade/reward/records", call -> {
            JSONObject reply = new JSONObject();
            reply.put("rewardAmountList", records(store, call.me().mid, "reward"));
            return reply;
        });

        server.on("trade/coin/records", call -> {
            JSONObject reply = new JSONObject();
            reply.put("coinAmountList", records(store, call.me().mid, "coin"));
            return reply;
        });

        server.on("trade/withdraw", call -> {
            Store.Account me = call.me();
            String name = call.str("name");
            String account = call.str("aliAccount");
            if (name == null || name.trim().isEmpty() || account == null || account.trim().isEmpty()) {
                throw new RewardServer.Refused(-1, "请输入真实姓名和支付宝账号");
            }
            double amount = call.params.getDoubleValue("amount");
            if (amount < 10) {
                throw new RewardServer.Refused(-1, "提现金额不能小于10");
            }
            if (amount > balance(store, me.mid)) {
                throw new RewardServer.Refused(-1, "提现金额不能大于赏金余额");
            }
            JSONObject record = addRecord(store, me.mid, "reward", 1, amount, "提现到支付宝");
            record.put("_name", name.trim());
            record.put("_aliAccount", account.trim());
            return "success";
        });

        server.on("doc/coin_rules.html", call -> ("<!DOCTYPE html><html><head><meta charset=\"utf-8\">"
                + "<title>LZC规则</title></head><body><h3>LZC规则</h3>"
                + "<p>LZC记录列出每一笔代币的收入（+）与支出（-）。</p>"
                + "<p>赏金余额满10元可提现到支付宝。</p></body></html>").getBytes(StandardCharsets.UTF_8));
    }

    private static JSONObject category(long id, String name) {
        JSONObject json = new JSONObject();
        json.put("id", id);
        json.put("name", name);
        json.put("description", name);
        return json;
    }

    /** Uploaded media uris as the post's media entries (id = the uri). */
    private static JSONArray media(JSONArray uris, int video) {
        JSONArray list = new JSONArray();
        if (uris != null) {
            for (Object uri : uris) {
                JSONObject item = new JSONObject();
                String text = String.valueOf(uri);
                item.put("id", text);
                item.put("fmt", video == 1 ? "mp4" : text.endsWith(".gif") ? "gif" : "jpg");
                item.put("video", video);
                list.add(item);
            }
        }
        return list;
    }

    /** One page of a topic category's topics from offset; "offset" is where the next starts. */
    private static JSONObject topicPage(Catalog catalog, long mcid, long offset) {
        List<JSONObject> all = new ArrayList<>();
        for (JSONObject topic : catalog.topics) {
            if (topic.getLongValue("_mcid") == mcid) {
                all.add(topic);
            }
        }
        JSONArray list = new JSONArray();
        int end = (int) Math.min(all.size(), offset + TOPIC_PAGE);
        for (int i = (int) offset; i < end; i++) {
            JSONObject topic = new JSONObject();
            for (String key : all.get(i).keySet()) {
                if (!key.startsWith("_")) {
                    topic.put(key, all.get(i).get(key));
                }
            }
            list.add(topic);
        }
        JSONObject reply = new JSONObject();
        reply.put("list", list);
        reply.put("mcid", mcid);
        reply.put("more", end < all.size() ? 1 : 0);
        reply.put("offset", Math.max(end, offset));
        return reply;
    }

    /** The stored reward in the keys of the app's RewardDetailModel. */
    static JSONObject detail(Store store, JSONObject reward) {
        JSONObject detail = new JSONObject();
        detail.put("id", reward.getLongValue("id"));
        detail.put("title", reward.getString("title"));
        detail.put("description", reward.getString("content"));
        detail.put("rewardMode", reward.getIntValue("rewardMode"));
        detail.put("mode", reward.getIntValue("mode"));
        detail.put("status", reward.getIntValue("status"));
        detail.put("rewardAmount", reward.getDoubleValue("rewardAmount"));
        detail.put("commission", reward.getIntValue("commission"));
        detail.put("deposit", reward.getIntValue("deposit"));
        detail.put("releaseTime", reward.getLongValue("releaseTime"));
        detail.put("createTime", reward.getLongValue("createTime"));
        detail.put("expectedCompleteTime", reward.getLongValue("expectedCompleteTime"));
        detail.put("privacyMode", reward.getBooleanValue("privacyMode"));
        detail.put("isUrgent", reward.getBooleanValue("isUrgent"));
        detail.put("memberCount", reward.getIntValue("memberCount"));
        detail.put("address", reward.getString("address"));
        detail.put("distance", reward.getString("distance"));
        detail.put("extra", reward.getString("extra"));
        detail.put("upvoteCount", reward.getIntValue("up"));
        detail.put("reviewCount", reward.getIntValue("reviews"));
        detail.put("shareCount", reward.getIntValue("share"));
        detail.put("completionCondition", reward.getJSONArray("finish_conditions"));
        JSONObject topic = reward.getJSONObject("topic");
        if (topic != null) {
            detail.put("category", category(topic.getLongValue("id"), topic.getString("name")));
        }
        detail.put("picture", uris(reward.getJSONArray("imgs")));
        detail.put("video", uris(reward.getJSONArray("_videos")));
        detail.put("member", RewardEndpoints.member(store.accounts.get(reward.getLongValue("mid"))));
        return detail;
    }

    private static JSONArray uris(JSONArray media) {
        JSONArray uris = new JSONArray();
        if (media != null) {
            for (int i = 0; i < media.size(); i++) {
                uris.add(media.getJSONObject(i).getString("id"));
            }
        }
        return uris;
    }

    private static JSONArray records(Store store, long mid, String kind) {
        JSONArray list = new JSONArray();
        for (int i = store.records.size() - 1; i >= 0; i--) {
            JSONObject record = store.records.get(i);
            if (record.getLongValue("_mid") == mid && kind.equals(record.getString("_kind"))) {
                JSONObject json = new JSONObject();
                for (String key : record.keySet()) {
                    if (!key.startsWith("_")) {
                        json.put(key, record.get(key));
                    }
                }
                list.add(json);
            }
        }
        return list;
    }

    private static String md5(String text) {
        try {
            StringBuilder hex = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8))) {
                hex.append(String.format("%02X", b));
            }
            return hex.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
