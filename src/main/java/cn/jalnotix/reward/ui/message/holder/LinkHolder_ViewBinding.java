/*
 * Binds a LinkHolder's avatar, content, click_area, thumb and title to its row's views, and
 * unbind() nulls them all. Every field is required, so a row layout missing any of these ids fails
 * when the holder is built.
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

public class LinkHolder_ViewBinding<T extends LinkHolder> implements Unbinder {
  protected T target;

  @UiThread
  public LinkHolder_ViewBinding(T target, View source) {
    this.target = target;

    target.avatar = Utils.findRequiredViewAsType(source, R.id.avatar, "field 'avatar'", WebImageView.class);
    target.content = Utils.findRequiredViewAsType(source, R.id.content, "field 'content'", TextView.class);
    // click_area is looked up as a plain View, so any view type with that id is accepted.
    target.click_area = Utils.findRequiredView(source, R.id.click_area, "field 'click_area'");
    target.thumb = Utils.findRequiredViewAsType(source, R.id.thumb, "field 'thumb'", WebImageView.class);
    target.title = Utils.findRequiredViewAsType(source, R.id.title, "field 'title'", TextView.class);
  }

  @CallSuper
  @Override
  public void unbind() {
    T target = this.target;
    // A second unbind() throws, because target has already been cleared.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.avatar = null;
    target.content = null;
    target.click_area = null;
    target.thumb = null;
    target.title = null;

    // Dropping the reference ends this binding's hold on the holder.
    this.target = null;
  }
}
