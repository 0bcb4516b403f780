/*
 * Receives a batch upload's outcome: either an error message, or the result URIs and keys.
 */
package cn.jalnotix.reward.upload;

import java.util.List;

/**
 * 文件上传回调
 */
public interface UploadCallback {

    void onFailure(String message);

    /** 上传完成，返回文件Uri列表 */
    void onSuccess(List<String> uris, List<String> keys);
}
