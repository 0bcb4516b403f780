/*
 * Binds a UserHolder's thumb, title, content, avatar and click_area to its row's views and nulls
 * them on unbind(). The two image fields must be WebImageViews and the two text fields TextViews.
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

public class UserHolder_ViewBinding<T extends UserHolder> implements Unbinder {
  protected T target;

  @UiThread
  public UserHolder_ViewBinding(T target, View source) {
    this.target = target;

    target.thumb = Utils.findRequiredViewAsType(source, R.id.thumb, "field 'thumb'", WebImageView.class);
    target.title = Utils.findRequiredViewAsType(source, R.id.title, "field 'title'", TextView.class);
    target.content = Utils.findRequiredViewAsType(source, R.id.content, "field 'content'", TextView.class);
    target.avatar = Utils.findRequiredViewAsType(source, R.id.avatar, "field 'avatar'", WebImageView.class);
    // click_area is taken as a plain View of any type.
    target.click_area = Utils.findRequiredView(source, R.id.click_area, "field 'click_area'");
  }

  @CallSuper
  @Override
  public void unbind() {
    T target = this.target;
    // Calling unbind() twice throws on the second call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.thumb = null;
    target.title = null;
    target.content = null;
    target.avatar = null;
    target.click_area = null;

    // After this the binding keeps no reference to the holder.
    this.target = null;
  }
}
