/*
 * Binds RecommendFragment's seven view fields to views in an inflated layout and clears them again
 * on unbind. The fragment keeps the Unbinder returned by ButterKnife.bind and calls unbind from
 * onDestroyView. After that, its null checks on these fields skip work for views that are gone.
 */
package cn.jalnotix.reward.ui.recommend;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cn.jalnotix.reward.R;
import cn.jalnotix.reward.widget.CustomEmptyView;
import cn.jalnotix.reward.widget.animators.ZYLiteRefreshHeader;

import com.scwang.smartrefresh.layout.SmartRefreshLayout;

public class RecommendFragment_ViewBinding<T extends RecommendFragment> implements Unbinder {
  protected T target;

  @UiThread
  public RecommendFragment_ViewBinding(T target, View source) {
    this.target = target;

    // Each lookup fails at bind time, naming the field in its message, if the id is absent or the
    // view has another type.
    target.refreshLayout = Utils.findRequiredViewAsType(source, R.id.recommend_refresh_layout, "field 'refreshLayout'", SmartRefreshLayout.class);
    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recommend_post_list, "field 'recyclerView'", RecyclerView.class);
    target.loadingView = Utils.findRequiredView(source, R.id.recommend_loading, "field 'loadingView'");
    target.header = Utils.findRequiredViewAsType(source, R.id.refresh_header, "field 'header'", ZYLiteRefreshHeader.class);
    target.refreshIcon = Utils.findRequiredViewAsType(source, R.id.iv_refresh, "field 'refreshIcon'", ImageView.class);
    target.refreshStateText = Utils.findRequiredViewAsType(source, R.id.iv_refresh_tip, "field 'refreshStateText'", TextView.class);
    target.emptyView = Utils.findRequiredViewAsType(source, R.id.recommend_empty_view, "field 'emptyView'", CustomEmptyView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // A second unbind throws instead of silently repeating.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.refreshLayout = null;
    target.recyclerView = null;
    target.loadingView = null;
    target.header = null;
    target.refreshIcon = null;
    target.refreshStateText = null;
    target.emptyView = null;

    this.target = null;
  }
}
