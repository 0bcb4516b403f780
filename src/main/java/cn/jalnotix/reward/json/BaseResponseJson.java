package cn.jalnotix.reward.json;

/**
 * Reply of the comment and config calls that carry no data.
 */
public class BaseResponseJson extends BaseJson {
}
