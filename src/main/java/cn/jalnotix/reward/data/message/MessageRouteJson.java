/*
 * Holds a host name and port number read from JSON by fastjson.
 */
package cn.jalnotix.reward.data.message;

import com.alibaba.fastjson.annotation.JSONField;

public class MessageRouteJson {

    @JSONField(name = "host")
    public String host;

    @JSONField(name = "port")
    public int port;
}
