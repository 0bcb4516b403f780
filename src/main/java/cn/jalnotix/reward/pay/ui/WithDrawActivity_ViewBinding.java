/*
 * Connects WithDrawActivity's annotated fields to layout views by id and routes taps on the submit
 * view to submit. Each lookup requires the view to exist and have the declared type. unbind nulls
 * the fields, detaches the click listener and clears target, so a second call throws.
 */
package cn.jalnotix.reward.pay.ui;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import cn.jalnotix.reward.R;
import cn.jalnotix.reward.ui.postdetail.weight.CommonToolbar;

public class WithDrawActivity_ViewBinding<T extends WithDrawActivity> implements Unbinder {
  protected T target;

  private View withdrawSubmitView;

  @UiThread
  public WithDrawActivity_ViewBinding(final T target, View source) {
    this.target = target;

    target.name = Utils.findRequiredViewAsType(source, R.id.withdraw_name, "field 'name'", EditText.class);
    target.alipayNumber = Utils.findRequiredViewAsType(source, R.id.withdraw_alipay_number, "field 'alipayNumber'", EditText.class);
    target.total = Utils.findRequiredViewAsType(source, R.id.withdraw_total, "field 'total'", EditText.class);
    target.balance = Utils.findRequiredViewAsType(source, R.id.withdraw_balance, "field 'balance'", TextView.class);
    // The submit view is looked up untyped once, so one reference fills the submit field and keeps
    // the listener for unbind.
    View view = Utils.findRequiredView(source, R.id.withdraw_submit, "field 'submit' and method 'submit'");
    target.submit = Utils.castView(view, R.id.withdraw_submit, "field 'submit'", TextView.class);
    withdrawSubmitView = view;
    // Debounced so a quick repeat tap doesn't open a second confirmation dialog.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.submit();
      }
    });
    target.toolbar = Utils.findRequiredViewAsType(source, R.id.withdraw_toolbar, "field 'toolbar'", CommonToolbar.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // A second unbind throws because target is cleared at the end of the first.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.name = null;
    target.alipayNumber = null;
    target.total = null;
    target.balance = null;
    target.submit = null;
    target.toolbar = null;

    // Removing the listener drops its reference to target, so the activity is no longer reachable
    // through the view.
    withdrawSubmitView.setOnClickListener(null);
    withdrawSubmitView = null;

    this.target = null;
  }
}
