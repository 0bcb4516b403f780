/*
 * Carries a single public long id given to the constructor.
 */
package cn.jalnotix.reward.model;

public class IdEvent {
    public long id;

    public IdEvent(long id) {
        this.id = id;
    }
}
