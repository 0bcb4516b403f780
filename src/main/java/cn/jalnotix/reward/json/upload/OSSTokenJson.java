package cn.jalnotix.reward.json.upload;

/**
 * Reply of the upload-token call. Nothing in the app reads a value of it yet.
 */
public class OSSTokenJson {
}
