/*
 * Callbacks a navigator sends to each title: selection changes, and progress while the pager
 * enters or leaves the title's page, each with the title's index and the total count.
 */
package cn.jalnotix.reward.widget.indicator;

/**
 * One tab title of a CommonNavigator. Implementations are Views.
 */
public interface PagerTitleView {
    void onSelected(int index, int totalCount);

    void onDeselected(int index, int totalCount);

    /**
     * The pager is moving onto this title's page; enterPercent runs from 0 to 1.
     */
    void onEnter(int index, int totalCount, float enterPercent);

    /**
     * The pager is moving off this title's page; leavePercent runs from 0 to 1.
     */
    void onLeave(int index, int totalCount, float leavePercent);
}
