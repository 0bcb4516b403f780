/*
 * Fastjson fills categoryList from the reply. Each Category is Serializable so it can be passed
 * between screens; the wrapper itself is not.
 */
package cn.jalnotix.reward.data.post;

import com.alibaba.fastjson.annotation.JSONField;

import java.io.Serializable;
import java.util.List;

/**
 * Reply of reward/categoryList: the categories a reward can be published under.
 */
public class RewardCategory {

    @JSONField(name = "categoryList")
    public List<Category> categoryList;

    public static class Category implements Serializable {
        @JSONField(name = "id")
        public long id;

        @JSONField(name = "name")
        public String name;

        @JSONField(name = "description")
        public String description;
    }
}
