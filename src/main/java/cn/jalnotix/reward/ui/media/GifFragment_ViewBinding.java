package cn.jalnotix.reward.ui.media;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;

import cn.jalnotix.reward.R;

import com.facebook.drawee.view.SimpleDraweeView;

import butterknife.internal.Utils;

/**
 * Binds ivGif to gitDrawee. unbind may run only once: it clears target, so a second call throws
 * IllegalStateException.
 */
public class GifFragment_ViewBinding<T extends GifFragment> implements Unbinder {
  protected T target;

  @UiThread
  public GifFragment_ViewBinding(T target, View source) {
    this.target = target;

    target.gitDrawee = Utils.findRequiredViewAsType(source, R.id.ivGif, "field 'gitDrawee'", SimpleDraweeView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.gitDrawee = null;

    this.target = null;
  }
}
