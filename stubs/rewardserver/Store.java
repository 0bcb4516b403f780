package rewardserver;

import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

/**
 * The server stand-in's data, in memory (see RewardServer). Ids count up from fixed starts so
 * that mids, reward ids and comment ids never collide. The navigation tags, reward categories and
 * report reasons are the server's own configuration, set here and changeable by a test.
 */
public class Store {

    public static class Account {
        public long mid;
        public String token;
        public String pw;
        public String phone;
        public String password;
        public String nickname;
        public String sign;
        public int gender;
        public String avatar;
        public boolean guest;
        public String device;
        public String invitationCode;
        /** Birthday (ms), as the app sends it with gender and sign. */
        public long birth;
        /** The invitation code given at register (another account's invitationCode), or null. */
        public String invitedWith;
        /** Social logins bound to this account: open type (1 WeChat, 3 Weibo, 5 QQ) to open id. */
        public final Map<Integer, String> openIds = new HashMap<>();
    }

    public final Map<Long, Account> accounts = new LinkedHashMap<>();
    private final Map<String, Account> tokens = new HashMap<>();
    /** Device (as the app hashes it) to the invitation code it was given. */
    public final Map<String, String> invitations = new HashMap<>();
    /** Device reports, in the order received. */
    public final List<Map<String, Object>> deviceReports = new ArrayList<>();
    /** Navigation tags: menu id to description. */
    public final Map<Long, String> navigation = new LinkedHashMap<>();
    public final List<String> disgustReasons = new ArrayList<>();
    public final List<String> reportReviewReasons = new ArrayList<>();
    /** Splash ads as the app's SplashInfo reads them (type, et in seconds, dur, data). */
    public final List<JSONObject> splashes = new ArrayList<>();
    public int configVersion = 1;

    /*
     * The app's content, kept as JSON documents under the keys the app's own json/ and data/
     * classes read, so an answer is built from what is stored.
     */
    /** Rewards (posts) by id. */
    public final Map<Long, JSONObject> rewards = new LinkedHashMap<>();
    /** Comments and replies by id. */
    public final Map<Long, JSONObject> comments = new LinkedHashMap<>();
    /** Hunters: one document per application of a member to a reward. */
    public final List<JSONObject> hunters = new ArrayList<>();
    /** Follows: follower mid to the mids it follows. */
    public final Map<Long, Set<Long>> follows = new HashMap<>();
    /** Uploaded files by id, with their bytes. */
    public final Map<Long, byte[]> files = new HashMap<>();
    /** Chat messages, sessions and notifications. */
    public final List<JSONObject> chats = new ArrayList<>();
    public final List<JSONObject> notifications = new ArrayList<>();
    /** Payment orders, coin and money records, withdrawals. */
    public final Map<String, JSONObject> orders = new LinkedHashMap<>();
    public final List<JSONObject> records = new ArrayList<>();

    private long nextMid = 10001;
    private long nextId = 500001;

    /** A fresh id for any stored document. */
    public long nextId() {
        return nextId++;
    }

    public Store() {
        navigation.put(1L, "推荐");
        navigation.put(2L, "同城");
        navigation.put(3L, "急单");
        disgustReasons.add("内容重复");
        disgustReasons.add("不感兴趣");
        reportReviewReasons.add("广告");
        reportReviewReasons.add("辱骂");
        reportReviewReasons.add("其他");
    }

    public Account byToken(String token) {
        return token == null ? null : tokens.get(token);
    }

    public Account newAccount(boolean guest) {
        Account account = new Account();
        account.mid = nextMid++;
        account.guest = guest;
        account.token = UUID.randomUUID().toString().replace("-", "");
        account.pw = Long.toHexString(account.mid * 2654435761L);
        account.nickname = (guest ? "游客" : "用户") + account.mid;
        accounts.put(account.mid, account);
        tokens.put(account.token, account);
        return account;
    }
}
