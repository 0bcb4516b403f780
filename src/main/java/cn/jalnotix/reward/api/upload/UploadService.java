/*
 * Retrofit endpoints for uploads: an OSS token request, a blockinit, blockdata and blockcomplete
 * sequence for video, video and media id calls, and a multipart image upload.
 */
package cn.jalnotix.reward.api.upload;

import cn.jalnotix.reward.json.upload.OSSTokenJson;
import cn.jalnotix.reward.json.upload.RewardImageResultJson;

import com.alibaba.fastjson.JSONObject;

import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import retrofit2.http.Body;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;

import rx.Observable;

public interface UploadService {

    /**
     * A full URL here overrides the client's base URL for this call only.
     */
    @POST("https://api.reward.example/upload/oss_config")
    Observable<OSSTokenJson> getOssToken(@Body JSONObject json);

    @POST("/zyapi/upload/blockinit")
    Observable<Object> blockInit(@Body JSONObject json);

    @Multipart
    @POST("/zyapi/upload/blockdata")
    Observable<String> uploadVideo(@Part MultipartBody.Part body, @Part("json") RequestBody jsonBody);

    @POST("/video/gen_videothumb")
    Observable<Object> getVideoId(@Body JSONObject json);

    @POST("/zyapi/upload/blockcomplete")
    Observable<Object> uploadComplete(@Body JSONObject json);

    @POST("/upload/genid")
    Observable<Object> convertMediaUrl(@Body JSONObject json);

    /**
     * Without a leading slash, Retrofit resolves this path under the base URL's path, unlike the
     * slash-prefixed endpoints above, which resolve from the host root.
     */
    @Multipart
    @POST("reward/upload")
    Observable<RewardImageResultJson> uploadImg(@Part MultipartBody.Part body, @Part("json") RequestBody jsonBody);
}
