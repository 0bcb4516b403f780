/*
 * Binds the zoomable image view, round progress bar and its background from ImageFragment's layout
 * into the fragment's fields, and nulls them again in unbind. Each lookup is required, so a
 * missing id or a view of another type makes the constructor throw.
 */
package cn.jalnotix.reward.ui.media;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;

import butterknife.Unbinder;

import cn.jalnotix.reward.R;
import cn.jalnotix.reward.widget.RoundProgressBar;
import cn.jalnotix.reward.widget.bigImage.BigImageView;

import butterknife.internal.Utils;

public class ImageFragment_ViewBinding<T extends ImageFragment> implements Unbinder {
  protected T target;

  @UiThread
  public ImageFragment_ViewBinding(T target, View source) {
    this.target = target;

    target.zoomImageView = Utils.findRequiredViewAsType(source, R.id.zoomImageView, "field 'zoomImageView'", BigImageView.class);
    target.progressView = Utils.findRequiredViewAsType(source, R.id.roundPBar, "field 'progressView'", RoundProgressBar.class);
    target.progressBackground = Utils.findRequiredViewAsType(source, R.id.ivProgressBg, "field 'progressBackground'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // Clearing target below makes this check reject any later unbind call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.zoomImageView = null;
    target.progressView = null;
    target.progressBackground = null;

    this.target = null;
  }
}
