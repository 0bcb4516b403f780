/*
 * Wraps a single long id in a public field, set on construction.
 */
package cn.jalnotix.reward.model;

public class IdMessage {
    public long id;

    public IdMessage(long id) {
        this.id = id;
    }
}
