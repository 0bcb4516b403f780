/*
 * Plain mutable session model; Outbox stores the whole object as JSON keyed by id, and PushManager
 * reads id and user_id for each send.
 */
package cn.jalnotix.reward.push.data;

/**
 * A chat session of the ui/message chat list: its last message (x_msg) and time are written back
 * through Outbox whenever the list changes.
 */
public class XSession {

    public long id;
    public int session_type;
    /** The other member of the session, the receiver of what is sent. */
    public long user_id;
    public boolean anonymous;
    public XMessage x_msg;
    public long time;

    public boolean isAnonymous() {
        return anonymous;
    }
}
