/*
 * Binds an UnSupportHolder's avatar and content to its row's views, and unbind() clears them. The
 * avatar must be a WebImageView and the content a TextView, or binding fails when the holder is
 * created.
 */
package cn.jalnotix.reward.ui.message.holder;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cn.jalnotix.reward.R;
import cn.jalnotix.reward.widget.image.WebImageView;

public class UnSupportHolder_ViewBinding<T extends UnSupportHolder> implements Unbinder {
  protected T target;

  @UiThread
  public UnSupportHolder_ViewBinding(T target, View source) {
    this.target = target;

    target.avatar = Utils.findRequiredViewAsType(source, R.id.avatar, "field 'avatar'", WebImageView.class);
    target.content = Utils.findRequiredViewAsType(source, R.id.content, "field 'content'", TextView.class);
  }

  @CallSuper
  @Override
  public void unbind() {
    T target = this.target;
    // A second unbind() throws, because target is already null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.avatar = null;
    target.content = null;

    this.target = null;
  }
}
