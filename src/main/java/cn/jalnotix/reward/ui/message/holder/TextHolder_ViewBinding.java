/*
 * Looks up a TextHolder's avatar and content views in the given source view and assigns them to
 * the holder's fields, and unbind clears them again; unbind works once per binding, because it
 * nulls target and a second call throws.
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

public class TextHolder_ViewBinding<T extends TextHolder> implements Unbinder {
  protected T target;

  @UiThread
  public TextHolder_ViewBinding(T target, View source) {
    this.target = target;

    // findRequiredViewAsType fails when no view has this id or the view has another type, and the
    // quoted field name appears in that error.
    target.avatar = Utils.findRequiredViewAsType(source, R.id.avatar, "field 'avatar'", WebImageView.class);
    target.content = Utils.findRequiredViewAsType(source, R.id.content, "field 'content'", TextView.class);
  }

  @CallSuper
  @Override
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.avatar = null;
    target.content = null;

    this.target = null;
  }
}
