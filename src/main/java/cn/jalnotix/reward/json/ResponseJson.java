package cn.jalnotix.reward.json;

/**
 * Reply of the topic follow calls, which carry no data.
 */
public class ResponseJson extends BaseJson {
}
