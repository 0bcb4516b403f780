package com.sina.weibo.sdk.api.share;

/**
 * Stand-in for the Weibo SDK's BaseRequest (library not served).
 */
public abstract class BaseRequest {
    /** Id the answer is matched by. */
    public String transaction;
}
