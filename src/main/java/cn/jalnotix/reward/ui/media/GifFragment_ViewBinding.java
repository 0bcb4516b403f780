package cn.jalnotix.reward.ui.media;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;

import cn.jalnotix.reward.R;

import com.facebook.drawee.view.SimpleDraweeView;

import butterknife.internal.Utils;

/**
 * Binds ivGif to gifDrawee. unbind may run only once: it clears target, so a second call throws
 * IllegalStateException.
 */
public class GifFragment_ViewBinding<T extends GifFragment> implements Unbinder {
  protected T target;

  @UiThread
  public GifFragment_ViewBinding(T target, View source) {
    this.target = target;

    target.gifDrawee = Utils.findRequiredViewAsType(source, R.id.ivGif, "field 'gifDrawee'", SimpleDraweeView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.gifDrawee = null;

    this.target = null;
  }
}
