package cn.jalnotix.reward.data;

/**
 * Reply of /config/gray. Nothing in the app reads a value of it yet.
 */
public class GrayConfigBean {
}
