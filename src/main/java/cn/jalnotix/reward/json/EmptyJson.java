package cn.jalnotix.reward.json;

/**
 * A reply without data.
 */
public class EmptyJson extends BaseJson {
}
