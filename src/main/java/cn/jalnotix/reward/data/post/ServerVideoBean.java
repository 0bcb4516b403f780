/*
 * Holds the play count, length and several url variants of one video; which url is played or saved
 * is decided outside this class.
 */
package cn.jalnotix.reward.data.post;

import com.alibaba.fastjson.annotation.JSONField;

import java.io.Serializable;

/**
 * Video entry of a post, keyed in the post's "videos" map by the id of its image.
 */
public class ServerVideoBean implements Serializable {

    @JSONField(name = "playcnt")
    public int playCount;

    /**
     * Length in seconds.
     */
    @JSONField(name = "dur")
    public int videoDur;

    @JSONField(name = "urlext")
    public String urlExt;

    /**
     * These urls come from separate keys and can differ from each other, or be null,
     * independently.
     */
    @JSONField(name = "urlsrc")
    public String urlsrc;

    @JSONField(name = "url")
    public String originUrl;

    /**
     * The watermarked file offered for download.
     */
    @JSONField(name = "urlwm")
    public String urlWithWM;
}
