/*
 * Plain holder with public fields. The first group describes the picked file; the second group is
 * filled in during upload.
 */
package cn.jalnotix.reward.data;

/**
 * A picked file on its way to the server. The uploader fills md5, resId, fmt, resType and finally
 * uri, the address the server gave the file.
 */
public class LocalMedia {

    /**
     * 1 video, 2 anything else.
     */
    public int type;
    public String mimeType;
    public String path;
    public int mediaID;
    public int width;
    public int height;
    public int rotate;

    public String md5;
    public String resId;
    public String fmt;
    public String resType;
    public String uri;
}
