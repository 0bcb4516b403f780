/*
 * Plain mutable holder that the input widgets fill and post on EventBus, and that ChatAdapter
 * turns into a drawn Chat row.
 */
package cn.jalnotix.reward.ui.chatui.bean;

/**
 * One message row of the chat screen. type 1 is an incoming message, 2 an own one; sendState 3 is
 * sending, 5 sent. A row holds text (content), an image (imageUrl, a URL or a local path) or a
 * voice clip (voiceUrl, voiceTime in ms). from is the sender's member id, time when it was sent (ms;
 * an item made here is stamped now).
 */
public class ChatItem {

    private long msgId;
    /**
     * Defaults to 0, which ChatAdapter draws as the other member's row; only 2 counts as own.
     */
    private int type;
    /**
     * Defaults to 0; ChatAdapter shows only 3 as sending and everything else as sent.
     */
    private int sendState;
    private String avatar;
    private String content;
    /**
     * When set, the row is an image whatever content or voiceUrl hold; a value starting with '/'
     * is read as a local file.
     */
    private String imageUrl;
    private String voiceUrl;
    /**
     * Milliseconds; EmotionKeyboard stores the measured hold time here, for example 2300 for a 2.3
     * s press.
     */
    private long voiceTime;
    private long from;
    /**
     * Set at construction, so items posted by the input widgets carry the moment they were made;
     * setTime replaces it.
     */
    private long time = System.currentTimeMillis();

    public long getMsgId() {
        return msgId;
    }

    public void setMsgId(long msgId) {
        this.msgId = msgId;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getSendState() {
        return sendState;
    }

    public void setSendState(int sendState) {
        this.sendState = sendState;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public String getVoiceUrl() {
        return voiceUrl;
    }

    public void setVoiceUrl(String voiceUrl) {
        this.voiceUrl = voiceUrl;
    }

    public long getVoiceTime() {
        return voiceTime;
    }

    public void setVoiceTime(long voiceTime) {
        this.voiceTime = voiceTime;
    }

    public long getFrom() {
        return from;
    }

    public void setFrom(long from) {
        this.from = from;
    }

    public long getTime() {
        return time;
    }

    public void setTime(long time) {
        this.time = time;
    }
}
