package rewardserver;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.WeakHashMap;

/**
 * Server stand-in endpoints of accounts (login, register, codes, profile edits, social login), follows and member lists.
 *
 * <p>Accounts are Store.Account; a registered account has a phone and a password, a guest has
 * neither. A verify code (sms/code) is kept per phone until a login or register uses it; a test
 * reads it with smsCode(), as a user would read the text message. Logins answer the account's
 * token, under UserAccountBasicJson's keys (mid, pw, token, register, member). A code login of an
 * unknown phone registers it (register 1), as does the first social login of an open id.
 *
 * <p>Members are answered under the keys of MemberInfoBean / RewardMember (profile()): the counts
 * are counted from the store: attentionCount (whom the member follows), invitationCount (accounts
 * registered with the member's invitation code), totalRewardAmount (amounts of the rewards the
 * member hunted and the boss confirmed), balance and virtualCoin (PublishEndpoints' records),
 * relation (1 when the viewer follows the member). The phone goes only to its own account.
 *
 * <p>Follows are Store.follows (follower mid to the mids it follows, in the order followed). The
 * follow list (user/attention/list) pages the newest follow first, its nextCb the number of rows
 * already sent; the fans lists (/attention/my_fans, user_fans) page the fans in account order,
 * offset likewise, "more" 1 while rows are left.
 */
public class AccountEndpoints {

    /** Rows in one page of the follow and fans lists. */
    static final int PAGE = 20;

    private static final Map<Store, Map<String, String>> CODES = new WeakHashMap<>();
    private static final Random RANDOM = new Random();

    /** The verify code last sent to the phone and not yet used, or null. */
    public static synchronized String smsCode(Store store, String phone) {
        return codes(store).get(phone);
    }

    private static synchronized Map<String, String> codes(Store store) {
        Map<String, String> codes = CODES.get(store);
        if (codes == null) {
            codes = new HashMap<>();
            CODES.put(store, codes);
        }
        return codes;
    }

    /** The account registered with this phone, or null. */
    public static Store.Account byPhone(Store store, String phone) {
        for (Store.Account account : store.accounts.values()) {
            if (!account.guest && phone != null && phone.equals(account.phone)) {
                return account;
            }
        }
        return null;
    }

    /** The member as the viewer (null for none) sees it, under MemberInfoBean's keys. */
    public static JSONObject profile(Store store, Store.Account account, Store.Account viewer) {
        JSONObject member = RewardEndpoints.member(account);
        boolean self = viewer != null && viewer.mid == account.mid;
        if (!self) {
            member.remove("phone");
        }
        member.put("birth", account.birth);
        Set<Long> follows = store.follows.get(account.mid);
        member.put("attentionCount", follows == null ? 0 : follows.size());
        int invited = 0;
        for (Store.Account other : store.accounts.values()) {
            if (account.invitationCode != null && account.invitationCode.equals(other.invitedWith)) {
                invited++;
            }
        }
        member.put("invitationCount", invited);
        double earned = 0;
        for (JSONObject hunter : store.hunters) {
            JSONObject reward = store.rewards.get(hunter.getLongValue("rewardId"));
            if (hunter.getLongValue("id") == account.mid && hunter.getLongValue("confirmedTime") > 0
                    && reward != null) {
                earned += reward.getDoubleValue("rewardAmount");
            }
        }
        member.put("totalRewardAmount", earned);
        member.put("balance", PublishEndpoints.balance(store, account.mid));
        member.put("virtualCoin", (int) PublishEndpoints.coins(store, account.mid));
        member.put("relation", viewer != null && RewardEndpoints.follows(store, viewer.mid, account.mid) ? 1 : 0);
        return member;
    }

    /** A login or register reply: UserAccountBasicJson's keys. */
    private static JSONObject loginReply(Store store, Store.Account account, boolean registered) {
        JSONObject reply = new JSONObject();
        reply.put("mid", account.mid);
        reply.put("pw", account.pw);
        reply.put("token", account.token);
        reply.put("register", registered ? 1 : 0);
        reply.put("member", profile(store, account, account));
        return reply;
    }

    private static Store.Account register(Store store, String phone, String password) {
        Store.Account account = store.newAccount(false);
        account.phone = phone;
        account.password = password;
        return account;
    }

    /** Uses up the phone's verify code; refused when none was sent or it differs. */
    private static void useCode(Store store, String phone, String code) throws RewardServer.Refused {
        String sent = smsCode(store, phone);
        if (sent == null || !sent.equals(code)) {
            throw new RewardServer.Refused(-3, "验证码错误");
        }
        codes(store).remove(phone);
    }

    private static boolean empty(String text) {
        return text == null || text.trim().isEmpty();
    }

    private static Store.Account member(Store store, long mid) throws RewardServer.Refused {
        Store.Account account = store.accounts.get(mid);
        if (account == null) {
            throw new RewardServer.Refused(-5, "用户不存在");
        }
        return account;
    }

    /** The caller, refused when it is a guest (what it asks for needs an account of its own). */
    private static Store.Account registered(RewardServer.Call call) throws RewardServer.Refused {
        Store.Account me = call.me();
        if (me.guest) {
            throw new RewardServer.Refused(-2, "请先登录");
        }
        return me;
    }

    /** One page of the mids from offset, with the next offset and whether more are left. */
    private static JSONObject memberPage(Store store, List<Long> mids, long offset, Store.Account viewer,
                                         String listKey, String offsetKey) {
        JSONArray rows = new JSONArray();
        int from = (int) Math.max(0, Math.min(offset, mids.size()));
        int to = Math.min(from + PAGE, mids.size());
        for (Long mid : mids.subList(from, to)) {
            rows.add(profile(store, store.accounts.get(mid), viewer));
        }
        JSONObject reply = new JSONObject();
        reply.put(listKey, rows);
        reply.put(offsetKey, to);
        reply.put("more", to < mids.size() ? 1 : 0);
        return reply;
    }

    private static List<Long> fans(Store store, long mid) {
        List<Long> fans = new ArrayList<>();
        for (Store.Account account : store.accounts.values()) {
            if (RewardEndpoints.follows(store, account.mid, mid)) {
                fans.add(account.mid);
            }
        }
        return fans;
    }

    public static void register(RewardServer server) {
        final Store store = server.store;

        // ---------------------------------------------------------------- codes, login, register
        server.on("sms/code", call -> {
            String phone = call.str("phone");
            if (phone == null || !phone.matches("1\\d{10}")) {
                throw new RewardServer.Refused(-4, "手机号格式不正确");
            }
            String code = String.format("%06d", RANDOM.nextInt(1000000));
            codes(store).put(phone, code);
            JSONObject reply = new JSONObject();
            reply.put("isPhoneReg", byPhone(store, phone) == null ? 0 : 1);
            return reply;
        });
        server.on("user/account/login", call -> {
            String phone = call.str("phone");
            String pwd = call.str("pwd");
            if (empty(phone) || empty(pwd)) {
                throw new RewardServer.Refused(-1, "请输入手机号和密码");
            }
            Store.Account account = byPhone(store, phone);
            if (call.integer("type") == 0) {
                // type 0: pwd is the verify code sent to the phone; a new phone is registered
                useCode(store, phone, pwd);
                boolean fresh = account == null;
                if (fresh) {
                    account = register(store, phone, null);
                }
                return loginReply(store, account, fresh);
            }
            if (account == null) {
                throw new RewardServer.Refused(-6, "该手机号未注册");
            }
            if (!pwd.equals(account.password)) {
                throw new RewardServer.Refused(-7, "密码错误");
            }
            return loginReply(store, account, false);
        });
        server.on("user/account/register", call -> {
            String phone = call.str("phone");
            String pwd = call.str("pwd");
            if (empty(phone) || empty(pwd)) {
                throw new RewardServer.Refused(-1, "请输入手机号和密码");
            }
            if (byPhone(store, phone) != null) {
                throw new RewardServer.Refused(-8, "该手机号已注册");
            }
            useCode(store, phone, call.str("smsCode"));
            Store.Account account = register(store, phone, pwd);
            if (!empty(call.str("nickName"))) {
                account.nickname = call.str("nickName").trim();
            }
            String invitation = call.str("invitationCode");
            for (Store.Account inviter : store.accounts.values()) {
                if (invitation != null && invitation.equals(inviter.invitationCode)) {
                    account.invitedWith = invitation;
                }
            }
            return loginReply(store, account, true);
        });
        server.on("s/user/account/openlogin", call -> {
            int type = call.integer("opentype");
            String openId = call.str("openid");
            if (empty(openId) || empty(call.str("access_token"))) {
                throw new RewardServer.Refused(-9, "授权信息不完整");
            }
            Store.Account account = null;
            for (Store.Account known : store.accounts.values()) {
                if (openId.equals(known.openIds.get(type))) {
                    account = known;
                }
            }
            boolean fresh = account == null;
            if (fresh) {
                account = store.newAccount(false);
                account.openIds.put(type, openId);
            }
            JSONObject reply = loginReply(store, account, fresh);
            reply.put("passwd", account.pw);
            return reply;
        });
        // WeChat's code-for-token exchange (WXTokenApi), answered here in WeChat's own shape
        server.on("sns/oauth2/access_token", call -> {
            String code = call.str("code");
            if (empty(code)) {
                JSONObject error = new JSONObject();
                error.put("errcode", 40029);
                error.put("errmsg", "invalid code");
                return error;
            }
            JSONObject reply = new JSONObject();
            // Unlike WeChat, the openid is derived from the code itself, so a code can be used
            // again and gives the same openid, appid, secret and grant_type are not checked, and
            // the reply has no refresh_token or scope.
            reply.put("openid", "wx" + Integer.toHexString(code.hashCode()));
            reply.put("access_token", "at" + Long.toHexString(RANDOM.nextLong()));
            reply.put("expires_in", 7200);
            return reply;
        });

        // ---------------------------------------------------------------- profile and edits
        server.on("user/account/profile", call -> {
            long mid = call.lng("profileUserId");
            JSONObject reply = new JSONObject();
            reply.put("member", profile(store, member(store, mid), call.account()));
            return reply;
        });
        server.on("user/account/member", call -> {
            // by key: a mid, a phone or a nick name
            String key = call.str("key");
            if (empty(key)) {
                throw new RewardServer.Refused(-5, "用户不存在");
            }
            for (Store.Account account : store.accounts.values()) {
                if (key.equals(String.valueOf(account.mid)) || key.equals(account.nickname)
                        || (!account.guest && key.equals(account.phone))) {
                    return profile(store, account, call.account());
                }
            }
            throw new RewardServer.Refused(-5, "用户不存在");
        });
        server.on("user/account/nickname/enable", call -> {
            Store.Account me = call.me();
            JSONObject reply = new JSONObject();
            reply.put("enable", me.guest ? 0 : 1);
            reply.put("msg", me.guest ? "游客不能修改昵称，请先登录" : "");
            return reply;
        });
        server.on("user/account/nickname/update", call -> {
            Store.Account me = registered(call);
            String name = call.str("name");
            if (empty(name)) {
                throw new RewardServer.Refused(-10, "昵称不能为空");
            }
            name = name.trim();
            if (name.length() > 16) {
                throw new RewardServer.Refused(-10, "昵称不能超过16个字");
            }
            for (Store.Account other : store.accounts.values()) {
                if (other != me && name.equals(other.nickname)) {
                    throw new RewardServer.Refused(-11, "昵称已被使用");
                }
            }
            me.nickname = name;
            JSONObject reply = new JSONObject();
            reply.put("member", profile(store, me, me));
            return reply;
        });
        server.on("user/account/update", call -> {
            Store.Account me = registered(call);
            if (call.params.containsKey("gender")) {
                me.gender = call.integer("gender");
            }
            if (call.params.containsKey("sign")) {
                me.sign = call.str("sign");
            }
            if (call.params.containsKey("birth")) {
                me.birth = call.lng("birth");
            }
            JSONObject reply = new JSONObject();
            reply.put("member", profile(store, me, me));
            return reply;
        });
        server.on("user/account/avatar/update", call -> {
            Store.Account me = registered(call);
            String avatar = call.str("avatar");
            if (empty(avatar)) {
                throw new RewardServer.Refused(-12, "头像不能为空");
            }
            me.avatar = avatar;
            return profile(store, me, me);
        });

        // ---------------------------------------------------------------- follows
        server.on("user/attention/add", call -> {
            Store.Account me = registered(call);
            Store.Account target = member(store, call.lng("attentionUserId"));
            if (target.mid == me.mid) {
                throw new RewardServer.Refused(-13, "不能关注自己");
            }
            if (target.guest) {
                throw new RewardServer.Refused(-14, "不能关注游客");
            }
            store.follows.computeIfAbsent(me.mid, k -> new LinkedHashSet<>()).add(target.mid);
            return new JSONObject();
        });
        server.on("user/attention/cancel", call -> {
            Store.Account me = registered(call);
            Store.Account target = member(store, call.lng("attentionUserId"));
            Set<Long> follows = store.follows.get(me.mid);
            if (follows != null) {
                follows.remove(target.mid);
            }
            return new JSONObject();
        });
        server.on("user/attention/list", call -> {
            Store.Account user = member(store, call.lng("userId"));
            List<Long> followed = new ArrayList<>();
            Set<Long> follows = store.follows.get(user.mid);
            if (follows != null) {
                for (Long mid : follows) {
                    followed.add(0, mid);
                }
            }
            JSONObject page = memberPage(store, followed, call.lng("nextCb"), call.account(), "memberList", "nextCb");
            page.remove("more");
            return page;
        });
        server.on("attention/my_fans", call -> {
            Store.Account me = call.me();
            return memberPage(store, fans(store, me.mid), call.lng("offset"), me, "list", "offset");
        });
        server.on("attention/user_fans", call -> {
            Store.Account user = member(store, call.lng("mid"));
            return memberPage(store, fans(store, user.mid), call.lng("offset"), call.account(), "list", "offset");
        });
    }
}
