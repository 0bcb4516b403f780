/*
 * Looks up the eight views of MemberActivity's layout by id, stores them in its fields, and clears
 * them again on unbind. Each lookup fails with an exception naming the field if the id is absent
 * or the view has another type, so the layout must contain all eight views. unbind nulls each
 * field and then drops the target, so a second call throws IllegalStateException instead of
 * clearing twice.
 */
package cn.jalnotix.reward.ui.user.member;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cn.jalnotix.reward.R;
import cn.jalnotix.reward.widget.CustomEmptyView;
import cn.jalnotix.reward.widget.CustomLoadingView;
import cn.jalnotix.reward.widget.TBViewPager;
import cn.jalnotix.reward.widget.headscroll.HeaderScrollView;
import cn.jalnotix.reward.widget.indicator.MagicIndicator;

import com.scwang.smartrefresh.layout.SmartRefreshLayout;

public class MemberActivity_ViewBinding<T extends MemberActivity> implements Unbinder {
  /**
   * Becomes null once unbind has run, which is how a repeated unbind is detected.
   */
  protected T target;

  @UiThread
  public MemberActivity_ViewBinding(T target, View source) {
    this.target = target;

    target.refreshLayout = Utils.findRequiredViewAsType(source, R.id.member_info_refresh_layout, "field 'refreshLayout'", SmartRefreshLayout.class);
    target.memberHeaderView = Utils.findRequiredViewAsType(source, R.id.member_info_header_view, "field 'memberHeaderView'", MemberHeaderView.class);
    target.loadingView = Utils.findRequiredViewAsType(source, R.id.member_info_loading_view, "field 'loadingView'", CustomLoadingView.class);
    target.emptyView = Utils.findRequiredViewAsType(source, R.id.member_info_empty_view, "field 'emptyView'", CustomEmptyView.class);
    target.memberToolbar = Utils.findRequiredViewAsType(source, R.id.member_info_toolbar, "field 'memberToolbar'", MemberToolbar.class);
    target.indicator = Utils.findRequiredViewAsType(source, R.id.member_info_indicator, "field 'indicator'", MagicIndicator.class);
    target.scrollView = Utils.findRequiredViewAsType(source, R.id.member_info_scroll, "field 'scrollView'", HeaderScrollView.class);
    target.viewPager = Utils.findRequiredViewAsType(source, R.id.member_info_viewpager, "field 'viewPager'", TBViewPager.class);
  }

  @CallSuper
  @Override
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.refreshLayout = null;
    target.memberHeaderView = null;
    target.loadingView = null;
    target.emptyView = null;
    target.memberToolbar = null;
    target.indicator = null;
    target.scrollView = null;
    target.viewPager = null;

    // The target is cleared last, so the check at the top of unbind rejects any later call.
    this.target = null;
  }
}
