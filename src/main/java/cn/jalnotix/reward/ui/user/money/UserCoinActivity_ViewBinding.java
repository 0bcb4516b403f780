/*
 * Connects UserCoinActivity's annotated fields to views found in the source view, and routes
 * clicks on the withdraw and rules views to withdraw and openRules. unbind reverses this by
 * clearing every field and listener, after which the binding cannot be used again.
 */
package cn.jalnotix.reward.ui.user.money;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;

import cn.jalnotix.reward.R;
import cn.jalnotix.reward.ui.postdetail.weight.CommonToolbar;
import cn.jalnotix.reward.widget.TBViewPager;
import cn.jalnotix.reward.widget.headscroll.HeaderScrollView;
import cn.jalnotix.reward.widget.indicator.MagicIndicator;

public class UserCoinActivity_ViewBinding<T extends UserCoinActivity> implements Unbinder {
  /**
   * Cleared by unbind; a null value marks the binding as already released.
   */
  protected T target;

  /**
   * Kept so unbind can remove the click listener it set on this view.
   */
  private View tixianView;

  private View coinRulesView;

  @UiThread
  public UserCoinActivity_ViewBinding(final T target, View source) {
    this.target = target;

    // Each required lookup throws if the id is missing or the view has a different type, naming
    // the field in the message.
    target.toolbar = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.user_coin_toolbar, "field 'toolbar'", CommonToolbar.class);
    target.indicator = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.coin_indicator, "field 'indicator'", MagicIndicator.class);
    target.scrollView = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.coin_scroll, "field 'scrollView'", HeaderScrollView.class);
    target.viewPager = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.coin_viewpager, "field 'viewPager'", TBViewPager.class);
    target.desc = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.user_coin_total_desc, "field 'desc'", TextView.class);
    target.value = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.user_coin_total_value, "field 'value'", TextView.class);
    View view;
    // The same view backs both a field and a click method, so it is found once, cast for the field
    // and then given the listener.
    view = butterknife.internal.Utils.findRequiredView(source, R.id.user_coin_tixian, "field 'tixian' and method 'withdraw'");
    target.tixian = butterknife.internal.Utils.castView(view, R.id.user_coin_tixian, "field 'tixian'", TextView.class);
    tixianView = view;
    // DebouncingOnClickListener drops further clicks until the first one has been handled, so a
    // double tap starts withdraw only once.
    view.setOnClickListener(new butterknife.internal.DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.withdraw();
      }
    });
    view = butterknife.internal.Utils.findRequiredView(source, R.id.coin_rules, "field 'coinRules' and method 'openRules'");
    target.coinRules = butterknife.internal.Utils.castView(view, R.id.coin_rules, "field 'coinRules'", TextView.class);
    coinRulesView = view;
    view.setOnClickListener(new butterknife.internal.DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.openRules();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // Calling unbind a second time throws instead of failing silently.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.toolbar = null;
    target.indicator = null;
    target.scrollView = null;
    target.viewPager = null;
    target.desc = null;
    target.value = null;
    target.tixian = null;
    target.coinRules = null;

    // Removing the listeners stops the views from holding references to the activity after
    // unbinding.
    tixianView.setOnClickListener(null);
    tixianView = null;
    coinRulesView.setOnClickListener(null);
    coinRulesView = null;

    this.target = null;
  }
}
