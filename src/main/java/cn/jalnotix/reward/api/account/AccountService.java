/*
 * Declares the account and trade endpoints as a Retrofit interface; AccountApi gets its
 * implementation from ApiManager. Each method maps to one HTTP call. @Query values go into the URL
 * and @Body objects are serialized as the request body. The response is converted to the declared
 * type and delivered through an RxJava Observable.
 */
package cn.jalnotix.reward.api.account;

import cn.jalnotix.reward.data.post.RewardMember;
import cn.jalnotix.reward.json.account.AccountCheckJson;
import cn.jalnotix.reward.json.account.GuestRegisterJson;
import cn.jalnotix.reward.json.account.ModifyNicknameJson;
import cn.jalnotix.reward.json.account.UserAccountBasicJson;
import cn.jalnotix.reward.json.account.VerifyJson;
import cn.jalnotix.reward.ui.user.money.UserCoinRecords;
import cn.jalnotix.reward.ui.user.money.UserRewardRecords;

import com.alibaba.fastjson.JSONObject;

import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;

import rx.Observable;

public interface AccountService {

    /**
     * A leading slash resolves the path from the host root, replacing any path in the base URL.
     * Paths without one, like user/account/login, are appended to the base URL's path.
     */
    @POST("/account/auth")
    Observable<JSONObject> auth(@Body JSONObject param);

    /**
     * 登录
     */
    @POST("user/account/login")
    Observable<UserAccountBasicJson> login(@Query("phone") String phone,@Query("pwd")String pwd,@Query("type")int type);

    /**
     * type 0,验证码登录,否则密码登录
     */
    @POST("user/account/login")
    Observable<UserAccountBasicJson> verifyCodeLogin(@Query("phone") String phone,@Query("pwd")String pwd,@Query("type")int type);
    /**
     * 注册
     */
    @POST("user/account/register")
    Observable<UserAccountBasicJson> userRegister(@Query("phone") String phone,@Query("pwd")String pwd,@Query("smsCode")String smsCode,@Query("nickName")String nickName,@Query("invitationCode")String invitationCode);


    @POST(value = "/verifycode/rebind")
    Observable<VerifyJson> getRebindVerifyCode(@Body JSONObject param);

    @POST(value = "/verifycode/update_phone")
    Observable<VerifyJson> getModifyVerifyCode(@Body JSONObject param);

    /**
     * Register codes use GET with the phone in the query, while the other verify-code calls are
     * POST.
     */
    @GET(value = "/sms/code")
    Observable<VerifyJson> getRegisterVerifyCode(@Query(value = "phone") String phone);

    /**
     * A POST that carries its phone in the query string, with no body.
     */
    @POST(value = "/verifycode/password")
    Observable<VerifyJson> getPasswordVerifyCode(@Query(value = "phone") String phone);

    @POST(value = "/account/update_phone")
    Observable<JSONObject> bindPhone(@Body JSONObject param);

    @POST(value = "/account/rebind_phone")
    Observable<JSONObject> rebindPhone(@Body JSONObject param);

    @POST(value = "/account/update_password")
    Observable<JSONObject> modifyPassword(@Body JSONObject param);

    @POST(value = "/account/nonce")
    Observable<JSONObject> nonce(@Body JSONObject param);

    /**
     * Same path as getUserProfile below, but it sends a JSON body instead of the mid and
     * profileUserId query parameters.
     */
    @POST(value = "user/account/profile")
    Observable<JSONObject> profile(@Body JSONObject param);

    /**
     * 设置用户头像
     */
    @POST("user/account/avatar/update")
    Observable<RewardMember> setAvatar(@Query(value = "avatar") String avatar);


    @POST(value = "/s/user/account/openlogin")
    Observable<String> openLogin(@Body JSONObject param);

    @POST(value = "/user/account/nickname/enable")
    Observable<AccountCheckJson> checkNicknameModifyEnable();

    @POST(value = "user/account/nickname/update")
    Observable<ModifyNicknameJson> updateNickname(@Query(value = "name") String name);


    /**
     * Gender, signature and birth are all query parameters; birth is a long passed straight
     * through from AccountApi.
     */
    @POST("user/account/update")             //更该性别签名
    Observable<JSONObject> modifyGenderAndSign(@Query(value = "gender") int gender, @Query(value = "sign") String sign, @Query(value = "birth") long birth);

    @POST(value = "/account/register_guest")            //游客登录
    Observable<GuestRegisterJson> guestRegister(@Body JSONObject param);

    @POST(value = "user/account/profile")                  //获取用户信息
    Observable<JSONObject> getUserProfile(@Query(value = "mid") long mid, @Query(value = "profileUserId") long profileUserId);

    @POST(value = "user/account/member")                   //按key获取用户
    Observable<RewardMember> getMember(@Query(value = "key") String key);

    /**
     * Neither record call takes parameters; this one is a GET, while the coin records at
     * trade/coin/records use POST.
     */
    @GET(value = "trade/reward/records")                  //获取收支的记录
    Observable<UserRewardRecords> getRewardRecords();

    @POST(value = "trade/coin/records")                  //获取金币收支的记录
    Observable<UserCoinRecords> getRewardCoinRecords();

}
