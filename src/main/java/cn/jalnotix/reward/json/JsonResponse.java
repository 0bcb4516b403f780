package cn.jalnotix.reward.json;

/**
 * A reply without data, as the follow screens take it.
 */
public class JsonResponse extends EmptyJson {
}
