/*
 * Wraps an UploadService created through UploadClient rather than ApiManager, to fetch an OSS
 * token and to upload an image as a multipart file plus a JSON part.
 */
package cn.jalnotix.reward.api.upload;

import cn.jalnotix.reward.api.ApiConfig;
import cn.jalnotix.reward.json.upload.OSSTokenJson;
import cn.jalnotix.reward.json.upload.RewardImageResultJson;
import cn.jalnotix.reward.upload.UploadClient;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import rx.Observable;

public class UploadApi {
    private UploadService uploadService = UploadClient.getInstance().create(UploadService.class);

    public Observable<OSSTokenJson> getOssToken() {
        JSONObject json = new JSONObject();
        json.put("version", 1);
        return uploadService.getOssToken(json);
    }

    /**
     * The JSON part is the common request parameters with restype set to uri, sent as a text part
     * with no media type.
     */
    public Observable<RewardImageResultJson> uploadImage(MultipartBody.Part urlBody) {
        JSONObject json = JSON.parseObject(ApiConfig.commonParamsString());
        json.put("restype", "uri");
        RequestBody jsonBody = RequestBody.create(null, json.toString());
        return uploadService.uploadImg(urlBody, jsonBody);
    }

}
