/*
 * Carries the navigation tag list that UserApi returns to NavigationManager.
 */
package cn.jalnotix.reward.data.navtag;

import com.alibaba.fastjson.annotation.JSONField;

import java.util.List;

public class NaivigationListBean {

    @JSONField(name = "navigation")
    public List<NavigatorTag> navigation;
}
