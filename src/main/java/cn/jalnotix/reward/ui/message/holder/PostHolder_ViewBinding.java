/*
 * Binds a PostHolder's avatar, content, thumb, title and click_area to its row's views, and
 * unbind() sets each back to null. The fields match LinkHolder's; the lookups only come in a
 * different order.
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

public class PostHolder_ViewBinding<T extends PostHolder> implements Unbinder {
  protected T target;

  @UiThread
  public PostHolder_ViewBinding(T target, View source) {
    this.target = target;

    target.avatar = Utils.findRequiredViewAsType(source, R.id.avatar, "field 'avatar'", WebImageView.class);
    target.content = Utils.findRequiredViewAsType(source, R.id.content, "field 'content'", TextView.class);
    target.thumb = Utils.findRequiredViewAsType(source, R.id.thumb, "field 'thumb'", WebImageView.class);
    target.title = Utils.findRequiredViewAsType(source, R.id.title, "field 'title'", TextView.class);
    // Found as a plain View, with no check on its type, unlike the other four fields.
    target.click_area = Utils.findRequiredView(source, R.id.click_area, "field 'click_area'");
  }

  @CallSuper
  @Override
  public void unbind() {
    T target = this.target;
    // Throws if unbind() is called again after the fields are cleared.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.avatar = null;
    target.content = null;
    target.thumb = null;
    target.title = null;
    target.click_area = null;

    this.target = null;
  }
}
