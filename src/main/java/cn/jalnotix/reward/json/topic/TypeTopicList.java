/*
 * Fastjson fills it from one reply. Each nested Category pairs an mcid with a name, and the
 * top-level mcid says which of them topicList belongs to.
 */
package cn.jalnotix.reward.json.topic;

import cn.jalnotix.reward.data.post.TopicInfoBean;

import com.alibaba.fastjson.annotation.JSONField;

import java.util.List;

/**
 * Topic categories with one page of topics of category mcid; "offset" is where the next page
 * starts and "more" is 1 while there are more.
 */
public class TypeTopicList {

    /**
     * Null when the reply has no "categories" key.
     */
    @JSONField(name = "categories")
    public List<Category> categoryList;

    @JSONField(name = "list")
    public List<TopicInfoBean> topicList;

    @JSONField(name = "mcid")
    public long mcid;

    @JSONField(name = "more")
    public int more;

    @JSONField(name = "offset")
    public long offset;

    public static class Category {
        @JSONField(name = "mcid")
        public long mcid;

        @JSONField(name = "name")
        public String name;
    }
}
