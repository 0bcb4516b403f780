/*
 * Stores one public long id, passed in through the constructor.
 */
package cn.jalnotix.reward.model;

public class IdWrapper {
    public long id;

    public IdWrapper(long id) {
        this.id = id;
    }
}
