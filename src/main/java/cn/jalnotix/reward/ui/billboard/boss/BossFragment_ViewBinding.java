/*
 * ButterKnife binding for BossFragment. The constructor looks up the recycler and empty views by
 * id and assigns them to the fragment's fields. unbind nulls those fields and clears target, so
 * calling unbind a second time throws IllegalStateException.
 */
package cn.jalnotix.reward.ui.billboard.boss;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cn.jalnotix.reward.R;
import cn.jalnotix.reward.widget.CustomEmptyView;

public class BossFragment_ViewBinding<T extends BossFragment> implements Unbinder {
  protected T target;

  @UiThread
  public BossFragment_ViewBinding(T target, View source) {
    this.target = target;

    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.boss_recycler_view, "field 'recyclerView'", RecyclerView.class);
    target.emptyView = Utils.findRequiredViewAsType(source, R.id.boss_empty_view, "field 'emptyView'", CustomEmptyView.class);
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
