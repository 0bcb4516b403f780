package cn.jalnotix.reward.model;

/**
 * Event carrying the id of a deleted comment; the comment lists drop the row with that id.
 */
public class IdBeanF extends IdBean {

    public IdBeanF(long id) {
        super(id);
    }
}
