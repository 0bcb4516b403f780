package cn.jalnotix.reward.json;

/**
 * Reply of the post and follow operations. Callers take it as a JsonResponse, an EmptyJson or a
 * BaseJson, so it extends all three.
 */
public class ResultJson extends JsonResponse {
}
