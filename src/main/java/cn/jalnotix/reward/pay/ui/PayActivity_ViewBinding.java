/*
 * Connects PayActivity's annotated fields to the views in its layout by id and routes taps on the
 * submit view to submit. Each lookup requires the view to exist and have the declared type. unbind
 * reverses this by nulling those fields and detaching the click listener, and it may run only
 * once.
 */
package cn.jalnotix.reward.pay.ui;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import cn.jalnotix.reward.R;
import cn.jalnotix.reward.ui.postdetail.weight.CommonToolbar;

public class PayActivity_ViewBinding<T extends PayActivity> implements Unbinder {
  protected T target;

  private View paySubmitView;

  @UiThread
  public PayActivity_ViewBinding(final T target, View source) {
    this.target = target;

    target.toolbar = Utils.findRequiredViewAsType(source, R.id.pay_toolbar, "field 'toolbar'", CommonToolbar.class);
    target.payValue = Utils.findRequiredViewAsType(source, R.id.pay_value, "field 'payValue'", TextView.class);
    target.desc = Utils.findRequiredViewAsType(source, R.id.desc, "field 'desc'", TextView.class);
    // The submit view is looked up untyped first, so one reference can fill paySubmit, carry the
    // click listener and be kept for unbind.
    View view = Utils.findRequiredView(source, R.id.pay_submit, "field 'paySubmit' and method 'submit'");
    target.paySubmit = Utils.castView(view, R.id.pay_submit, "field 'paySubmit'", TextView.class);
    paySubmitView = view;
    // The debouncing listener drops a tap that comes right after another, so a double tap doesn't
    // start two payments.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.submit();
      }
    });
    target.alipayCheckBox = Utils.findRequiredViewAsType(source, R.id.alipay_check, "field 'alipayCheckBox'", CheckBox.class);
    target.wechatCheckBox = Utils.findRequiredViewAsType(source, R.id.weixin_check, "field 'wechatCheckBox'", CheckBox.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // A second unbind throws because target is cleared at the end of the first.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.toolbar = null;
    target.payValue = null;
    target.desc = null;
    target.paySubmit = null;
    target.alipayCheckBox = null;
    target.wechatCheckBox = null;

    // Detaching the listener drops its reference to target, so the activity is no longer reachable
    // through the view.
    paySubmitView.setOnClickListener(null);
    paySubmitView = null;

    this.target = null;
  }
}
