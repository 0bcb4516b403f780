/*
 * Holds one public long id, set once through the constructor.
 */
package cn.jalnotix.reward.model;

public class IdBean {
    public long id;

    public IdBean(long id) {
        this.id = id;
    }
}
