/*
 * ButterKnife binding for BillBoardFragment. The constructor finds the two views by id and writes
 * them into the fragment's fields. unbind sets those fields back to null and clears target, so
 * calling unbind twice throws IllegalStateException.
 */
package cn.jalnotix.reward.ui.billboard;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v4.view.ViewPager;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cn.jalnotix.reward.R;
import cn.jalnotix.reward.widget.indicator.MagicIndicator;

public class BillBoardFragment_ViewBinding<T extends BillBoardFragment> implements Unbinder {
  protected T target;

  @UiThread
  public BillBoardFragment_ViewBinding(T target, View source) {
    this.target = target;

    // findRequiredViewAsType throws if the id is missing from the inflated layout or the view has
    // a different type.
    target.indicator = Utils.findRequiredViewAsType(source, R.id.frag_follow_indicator, "field 'indicator'", MagicIndicator.class);
    target.viewPager = Utils.findRequiredViewAsType(source, R.id.frag_follow_viewpager, "field 'viewPager'", ViewPager.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.indicator = null;
    target.viewPager = null;

    this.target = null;
  }
}
