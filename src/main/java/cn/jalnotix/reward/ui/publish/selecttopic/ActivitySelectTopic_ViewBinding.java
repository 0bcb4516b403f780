/*
 * Binds the six view fields of ActivitySelectTopic by resource id for ButterKnife, and clears them
 * again. The constructor fills each field from the source view. unbind sets the fields to null and
 * drops the target, so each instance can be unbound only once.
 */
package cn.jalnotix.reward.ui.publish.selecttopic;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.Unbinder;

import cn.jalnotix.reward.R;
import cn.jalnotix.reward.ui.postdetail.weight.CommonToolbar;
import cn.jalnotix.reward.widget.CustomEmptyView;

import com.scwang.smartrefresh.layout.SmartRefreshLayout;

public class ActivitySelectTopic_ViewBinding<T extends ActivitySelectTopic> implements Unbinder {
    protected T target;

    @UiThread
    public ActivitySelectTopic_ViewBinding(T target, View source) {
        this.target = target;

        // Each lookup fails if the id is missing or the view has a different type, and the error
        // message names the field.
        target.nameList = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.select_topic_name_list, "field 'nameList'", RecyclerView.class);
        target.typeList = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.select_topic_type_list, "field 'typeList'", RecyclerView.class);
        target.toolbar = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.select_topic_toolbar, "field 'toolbar'", CommonToolbar.class);
        target.refreshLayout = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.select_topic_refresh_layout, "field 'refreshLayout'", SmartRefreshLayout.class);
        target.emptyViewMain = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.select_topic_empty_view, "field 'emptyViewMain'", CustomEmptyView.class);
        target.emptyViewTopic = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.topic_list_empty_view, "field 'emptyViewTopic'", CustomEmptyView.class);
    }

    @CallSuper
    @Override
    public void unbind() {
        T target = this.target;
        // A second call to unbind fails here because the first call already cleared the target.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        target.nameList = null;
        target.typeList = null;
        target.toolbar = null;
        target.refreshLayout = null;
        target.emptyViewMain = null;
        target.emptyViewTopic = null;

        this.target = null;
    }
}
