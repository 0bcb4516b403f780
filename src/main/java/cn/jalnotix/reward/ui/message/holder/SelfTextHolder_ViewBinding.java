/*
 * Binds a SelfTextHolder's avatar, content, progres and resend to its row's views and clears them
 * on unbind(). The content must be a LineSpaceExtraCompatTextView, not just any TextView.
 */
package cn.jalnotix.reward.ui.message.holder;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cn.jalnotix.reward.R;
import cn.jalnotix.reward.widget.image.WebImageView;
import cn.jalnotix.reward.widget.rich.LineSpaceExtraCompatTextView;

public class SelfTextHolder_ViewBinding<T extends SelfTextHolder> implements Unbinder {
  protected T target;

  @UiThread
  public SelfTextHolder_ViewBinding(T target, View source) {
    this.target = target;

    target.avatar = Utils.findRequiredViewAsType(source, R.id.avatar, "field 'avatar'", WebImageView.class);
    target.content = Utils.findRequiredViewAsType(source, R.id.content, "field 'content'", LineSpaceExtraCompatTextView.class);
    // progres and resend are plain Views, found by id with no type check.
    target.progres = Utils.findRequiredView(source, R.id.progres, "field 'progres'");
    target.resend = Utils.findRequiredView(source, R.id.resend, "field 'resend'");
  }

  @CallSuper
  @Override
  public void unbind() {
    T target = this.target;
    // A repeated unbind() throws instead of clearing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.avatar = null;
    target.content = null;
    target.progres = null;
    target.resend = null;

    this.target = null;
  }
}
