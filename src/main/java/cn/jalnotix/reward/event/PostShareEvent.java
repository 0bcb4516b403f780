package cn.jalnotix.reward.event;

/**
 * Post id was shared; shareCount is its new share count.
 */
public class PostShareEvent {
    public long id;
    public int shareCount;

    public PostShareEvent(long id, int shareCount) {
        this.id = id;
        this.shareCount = shareCount;
    }
}
