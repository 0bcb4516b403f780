package cn.jalnotix.reward.api.user;

import cn.jalnotix.reward.data.navtag.NaivigationListBean;

import com.alibaba.fastjson.JSONObject;

import retrofit2.http.Body;
import retrofit2.http.POST;
import retrofit2.http.Query;

import rx.Observable;

/**
 * Retrofit interface behind UserApi: the home navigation tags and the push settings.
 */
public interface UserService {

    @POST("user/navigation")                 //导航列表
    Observable<NaivigationListBean> getNavigationList(@Query("yzid") String yzid, @Query("lat") String lat, @Query("lon") String lon);

    @POST("user/setting/push")               //获取推送设置
    Observable<SettingJson> getSettingPush(@Body JSONObject param);

    @POST("user/setting/push/update")        //修改一项推送设置
    Observable<JSONObject> sendSettingPush(@Body JSONObject param);
}
