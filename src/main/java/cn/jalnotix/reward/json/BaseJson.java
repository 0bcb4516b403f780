package cn.jalnotix.reward.json;

/**
 * Root of the replies whose body the app does not read: only success or failure of the request
 * matters. The more specific reply classes below extend it, so a caller may take any of them as a
 * BaseJson.
 */
public class BaseJson {
}
