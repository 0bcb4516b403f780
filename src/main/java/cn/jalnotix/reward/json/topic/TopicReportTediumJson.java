/*
 * Binds the JSON "block_topic" integer onto the block field.
 */
package cn.jalnotix.reward.json.topic;

import com.alibaba.fastjson.annotation.JSONField;

public class TopicReportTediumJson {
    @JSONField(name = "block_topic")
    public int block;
}
