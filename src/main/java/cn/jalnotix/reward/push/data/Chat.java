/*
 * Plain mutable row model; PushManager rewrites id, time and status in place, and Outbox stores
 * the whole object as JSON.
 */
package cn.jalnotix.reward.push.data;

/**
 * One row of a chat list (ui/message ChatAdapter). layoutType is the row's layout resource id and
 * doubles as its view type; time is in seconds. status: 0 sent, 1 sending, 2 failed.
 */
public class Chat {

    public long id;
    public int layoutType;
    public int type;
    public long from;
    public long avatar;
    public String name;
    public String content;
    public String unsup;
    public long time;
    public int status;
}
