/*
 * Plain data holder for one stored upload row, as UploadDao reads and writes it.
 */
package cn.jalnotix.reward.upload;

/** 上传记录 */
public class UploadRecord {
    public String path;
    public String md5;
    public String key;
    public String thumbUrl;
    public long size;

    public int width;
    public int height;
}
