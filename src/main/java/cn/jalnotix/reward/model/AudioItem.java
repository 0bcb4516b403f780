/*
 * Plain two-field holder with no behaviour; callers set both fields directly.
 */
package cn.jalnotix.reward.model;

/**
 * A voice message to play: the chat id it belongs to and the address of its sound.
 */
public class AudioItem {
    public long id;
    public String url;
}
