/*
 * Holds one public long id; having no constructor, it starts at 0.
 */
package cn.jalnotix.reward.model;

public class IdRecord {
    public long id;
}
