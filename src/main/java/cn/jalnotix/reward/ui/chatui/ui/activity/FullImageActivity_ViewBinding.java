/*
 * Binds FullImageActivity to its layout: the constructor finds the full_image view, stores it in
 * the target as an ImageView and sends its clicks through a debouncing listener to the target's
 * onClick, then finds full_lay as a LinearLayout. unbind clears those fields and the click
 * listener, and can succeed only once per binding.
 */
package cn.jalnotix.reward.ui.chatui.ui.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import cn.jalnotix.reward.R;

public class FullImageActivity_ViewBinding<T extends FullImageActivity> implements Unbinder {
  protected T target;

  /**
   * Kept here so unbind can still detach the click listener after the target's field has been set
   * to null.
   */
  private View fullImageView;

  @UiThread
  public FullImageActivity_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.full_image, "field 'fullImage' and method 'onClick'");
    target.fullImage = Utils.castView(view, R.id.full_image, "field 'fullImage'", ImageView.class);
    fullImageView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick();
      }
    });
    target.fullLay = Utils.findRequiredViewAsType(source, R.id.full_lay, "field 'fullLay'", LinearLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // A second unbind call finds target already null and throws instead of clearing again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    target.fullImage = null;
    target.fullLay = null;

    fullImageView.setOnClickListener(null);
    fullImageView = null;

    this.target = null;
  }
}
