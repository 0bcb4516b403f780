package com.sina.weibo.sdk.api;

/**
 * Stand-in for the Weibo SDK's TextObject (library not served): the text of a Weibo post.
 */
public class TextObject {
    public String text;
}
