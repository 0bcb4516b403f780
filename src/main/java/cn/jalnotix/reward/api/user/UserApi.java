/*
 * Builds requests for push settings and the navigation list and sends them through a UserService
 * from ApiManager.
 */
package cn.jalnotix.reward.api.user;

import cn.jalnotix.reward.account.AccountManager;
import cn.jalnotix.reward.common.RewardLocationManager;
import cn.jalnotix.reward.common.network.ApiManager;
import cn.jalnotix.reward.data.navtag.NaivigationListBean;

import com.alibaba.fastjson.JSONObject;

import rx.Observable;

public class UserApi {
    private UserService userService = ApiManager.getInstance().create(UserService.class);

    /**
     * The setting name becomes the JSON field name, so each call changes one setting, with open as
     * its value.
     */
    public Observable<JSONObject> sendSettingPush(String key, int open) {
        JSONObject json = new JSONObject();
        json.put(key, open);
        return userService.sendSettingPush(json);
    }

    public Observable<SettingJson> getSettingPush() {
        JSONObject json = new JSONObject();
        return userService.getSettingPush(json);
    }
    //导航列表
    public Observable<NaivigationListBean> getNavigationList() {
        // User id, latitude and longitude are read at call time and passed on as strings.
        String yzid = String.valueOf(AccountManager.getInstance().getMid());//用户Id
        String lat = String.valueOf(RewardLocationManager.getInstance().getLatitude());//纬度
        String lon = String.valueOf(RewardLocationManager.getInstance().getLongitude());//经度
        return userService.getNavigationList(yzid, lat, lon);
    }
}
