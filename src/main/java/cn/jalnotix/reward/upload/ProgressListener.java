/*
 * Callback receiving the total bytes, the bytes sent so far and an item index chosen by the
 * caller.
 */
package cn.jalnotix.reward.upload;

/** 上传进度监听 */
public interface ProgressListener {
    void onProgress(long total, long uploaded, int index);
}
