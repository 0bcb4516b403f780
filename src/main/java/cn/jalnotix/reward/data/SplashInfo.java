/*
 * Fastjson parses this from the splash config. Which field of Data carries meaning depends on
 * type.
 */
package cn.jalnotix.reward.data;

import com.alibaba.fastjson.annotation.JSONField;

/**
 * One splash of the splash config. type 2 opens a topic (data.tid), type 3 a page (data.url).
 */
public class SplashInfo {

    @JSONField(name = "type")
    public int type;

    /**
     * Null when the reply has no "data" key.
     */
    @JSONField(name = "data")
    public Data data;

    /**
     * End time in seconds; the splash is shown with a skip button until then.
     */
    @JSONField(name = "et")
    public long et;

    /**
     * Display time in seconds.
     */
    @JSONField(name = "dur")
    public int dur;

    public static class Data {
        @JSONField(name = "tid")
        public long tid;

        @JSONField(name = "url")
        public String url;
    }
}
