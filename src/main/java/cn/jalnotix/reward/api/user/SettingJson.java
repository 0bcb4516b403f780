package cn.jalnotix.reward.api.user;

import com.alibaba.fastjson.JSONObject;

/**
 * Reply of the push setting query: every push setting as {key: open}, the same form in which
 * UserApi.sendSettingPush sends one of them.
 */
public class SettingJson extends JSONObject {
}
