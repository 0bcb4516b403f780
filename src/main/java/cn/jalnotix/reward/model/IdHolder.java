/*
 * Keeps one public long id, assigned by its only constructor.
 */
package cn.jalnotix.reward.model;

public class IdHolder {
    public long id;

    public IdHolder(long id) {
        this.id = id;
    }
}
