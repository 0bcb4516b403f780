package cn.jalnotix.reward.event;

/**
 * The like state of post id changed on the server.
 */
public class PostLikeEvent {
    public long id;

    public PostLikeEvent(long id) {
        this.id = id;
    }
}
