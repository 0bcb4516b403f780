package rewardserver;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.Map;

/**
 * Server stand-in endpoints of starting the app: config, splash, navigation, guest register,
 * device report and invitations.
 */
class StartEndpoints {

    static void register(RewardServer server) {
        final Store store = server.store;
        server.on("config/get", call -> {
            JSONObject config = new JSONObject();
            config.put("disgustpost_reasons_new", store.disgustReasons);
            config.put("report_review_reasons", store.reportReviewReasons);
            JSONObject reply = new JSONObject();
            reply.put("version", store.configVersion);
            reply.put("config", config);
            return reply;
        });
        server.on("config/splash_v2", call -> {
            JSONObject reply = new JSONObject();
            reply.put("version", store.configVersion);
            reply.put("splashes", store.splashes);
            return reply;
        });
        server.on("config/gray", call -> new JSONObject());
        server.on("user/navigation", call -> {
            JSONArray tags = new JSONArray();
            for (Map.Entry<Long, String> tag : store.navigation.entrySet()) {
                JSONObject json = new JSONObject();
                json.put("menuId", tag.getKey());
                json.put("description", tag.getValue());
                tags.add(json);
            }
            JSONObject reply = new JSONObject();
            reply.put("navigation", tags);
            return reply;
        });
        server.on("account/register_guest", call -> {
            String device = call.str("uuid");
            if (device == null || device.isEmpty()) {
                throw new RewardServer.Refused(-1, "缺少设备号");
            }
            Store.Account account = null;
            for (Store.Account known : store.accounts.values()) {
                if (known.guest && device.equals(known.device)) {
                    account = known;
                }
            }
            if (account == null) {
                account = store.newAccount(true);
                account.device = device;
            }
            JSONObject reply = new JSONObject();
            reply.put("mid", account.mid);
            reply.put("pw", account.pw);
            reply.put("token", account.token);
            return reply;
        });
        server.on("stat/save_device_info", call -> {
            store.deviceReports.add(call.params);
            return new JSONObject();
        });
        server.on("invitation/get", call -> {
            String device = call.str("device");
            if (device == null || device.isEmpty()) {
                throw new RewardServer.Refused(-1, "缺少设备号");
            }
            JSONObject reply = new JSONObject();
            reply.put("code", store.invitations.get(device));
            return reply;
        });
        server.on("user/invitationCode", call -> {
            Store.Account me = call.me();
            if (me.invitationCode == null) {
                me.invitationCode = Long.toString(me.mid, 36).toUpperCase();
            }
            JSONObject reply = new JSONObject();
            reply.put("code", me.invitationCode);
            return reply;
        });
        server.on("invitation/bind", call -> {
            String code = call.str("code");
            Store.Account inviter = null;
            for (Store.Account known : store.accounts.values()) {
                if (code != null && code.equals(known.invitationCode)) {
                    inviter = known;
                }
            }
            if (inviter == null) {
                throw new RewardServer.Refused(-1, "邀请码无效");
            }
            store.invitations.put(call.str("device"), code);
            return code;
        });
    }
}
