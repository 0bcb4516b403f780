/*
 * Binds an app configuration reply: an integer "version" plus a nested "config" object holding two
 * lists of reason strings.
 */
package cn.jalnotix.reward.json.config;

import com.alibaba.fastjson.annotation.JSONField;

import java.util.List;

public class AppConfigJson {

    @JSONField(name = "version")
    public int version;

    @JSONField(name = "config")
    public Config config;

    public static class Config {
        /**
         * The JSON key "disgustpost_reasons_new" is read into disguestReasons.
         */
        @JSONField(name = "disgustpost_reasons_new")
        public List<String> disguestReasons;

        @JSONField(name = "report_review_reasons")
        public List<String> reportReviewReasons;
    }
}
