/*
 * Binds the "url" string returned in an image upload reply.
 */
package cn.jalnotix.reward.json.upload;

import com.alibaba.fastjson.annotation.JSONField;

public class RewardImageResultJson {
    @JSONField(name = "url")
    public String url;
}
