/*
 * Fastjson fills the four fields from the id, name, description and cover keys; the cover is held
 * as a numeric id, not an address.
 */
package cn.jalnotix.reward.data.post;

import com.alibaba.fastjson.annotation.JSONField;

import java.io.Serializable;

/**
 * Topic (category) a reward belongs to; travels between screens as a Serializable extra.
 */
public class TopicInfoBean implements Serializable {

    @JSONField(name = "id")
    public long topicID;

    @JSONField(name = "name")
    public String topicName;

    @JSONField(name = "description")
    public String description;

    @JSONField(name = "cover")
    public long topicCoverID;
}
