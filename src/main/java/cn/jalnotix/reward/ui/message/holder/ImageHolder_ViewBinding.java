/*
 * Binds an ImageHolder's avatar and image to the views of its row and clears them on unbind().
 * Both fields are WebImageViews, found by id in the row view passed in.
 */
package cn.jalnotix.reward.ui.message.holder;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cn.jalnotix.reward.R;
import cn.jalnotix.reward.widget.image.WebImageView;

public class ImageHolder_ViewBinding<T extends ImageHolder> implements Unbinder {
  protected T target;

  @UiThread
  public ImageHolder_ViewBinding(T target, View source) {
    this.target = target;

    // A missing id or a view of another type fails here, when the holder is created.
    target.avatar = Utils.findRequiredViewAsType(source, R.id.avatar, "field 'avatar'", WebImageView.class);
    target.image = Utils.findRequiredViewAsType(source, R.id.image, "field 'image'", WebImageView.class);
  }

  @CallSuper
  @Override
  public void unbind() {
    T target = this.target;
    // Only the first unbind() succeeds; another call throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.avatar = null;
    target.image = null;

    this.target = null;
  }
}
