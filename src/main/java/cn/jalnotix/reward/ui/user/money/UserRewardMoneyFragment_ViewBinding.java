/*
 * Fills UserRewardMoneyFragment's recyclerView and emptyView from the source view; each lookup
 * throws if the id is missing or the type differs. unbind nulls both fields and throws if called a
 * second time.
 */
package cn.jalnotix.reward.ui.user.money;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.Unbinder;

import cn.jalnotix.reward.R;
import cn.jalnotix.reward.widget.CustomEmptyView;

public class UserRewardMoneyFragment_ViewBinding<T extends UserRewardMoneyFragment> implements Unbinder {
  protected T target;

  @UiThread
  public UserRewardMoneyFragment_ViewBinding(T target, View source) {
    this.target = target;

    target.recyclerView = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.coin_recycler_view, "field 'recyclerView'", RecyclerView.class);
    target.emptyView = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.coin_empty_view, "field 'emptyView'", CustomEmptyView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.recyclerView = null;
    target.emptyView = null;

    this.target = null;
  }
}
