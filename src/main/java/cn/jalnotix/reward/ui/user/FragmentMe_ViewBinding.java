/*
 * Connects FragmentMe's six @BindView fields to the views of an inflated layout and disconnects
 * them again. The constructor looks each view up by id and type; ButterKnife's
 * findRequiredViewAsType throws if a view is missing or has the wrong type, naming the field in
 * the message. unbind sets all six fields and the stored target to null, so a second call throws
 * IllegalStateException.
 */
package cn.jalnotix.reward.ui.user;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cn.jalnotix.reward.R;
import cn.jalnotix.reward.ui.postdetail.weight.CommonToolbar;
import cn.jalnotix.reward.ui.user.member.MemberHeaderView;
import cn.jalnotix.reward.widget.TBViewPager;
import cn.jalnotix.reward.widget.headscroll.HeaderScrollView;
import cn.jalnotix.reward.widget.indicator.MagicIndicator;

import com.scwang.smartrefresh.layout.SmartRefreshLayout;

public class FragmentMe_ViewBinding<T extends FragmentMe> implements Unbinder {
  protected T target;

  @UiThread
  public FragmentMe_ViewBinding(T target, View source) {
    this.target = target;

    // Each id and type here mirror the matching @BindView annotation in FragmentMe.
    target.memberHeaderView = Utils.findRequiredViewAsType(source, R.id.mine_header_view, "field 'memberHeaderView'", MemberHeaderView.class);
    target.scrollView = Utils.findRequiredViewAsType(source, R.id.mine_scroll_view, "field 'scrollView'", HeaderScrollView.class);
    target.indicator = Utils.findRequiredViewAsType(source, R.id.mine_indicator, "field 'indicator'", MagicIndicator.class);
    target.viewPager = Utils.findRequiredViewAsType(source, R.id.mine_viewpager, "field 'viewPager'", TBViewPager.class);
    target.toolbar = Utils.findRequiredViewAsType(source, R.id.mine_toolbar, "field 'toolbar'", CommonToolbar.class);
    target.refreshLayout = Utils.findRequiredViewAsType(source, R.id.mine_refresh_layout, "field 'refreshLayout'", SmartRefreshLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.memberHeaderView = null;
    target.scrollView = null;
    target.indicator = null;
    target.viewPager = null;
    target.toolbar = null;
    target.refreshLayout = null;

    this.target = null;
  }
}
