/*
 * Binds the four views of GifVideoFragment's layout to its fields when ButterKnife.bind runs, and
 * nulls them in unbind. Each lookup is required, so the constructor throws if any of the four ids
 * is missing or names a view of another type.
 */
package cn.jalnotix.reward.ui.media;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;

import butterknife.Unbinder;

import cn.jzvd.JZVideoPlayerStandard;
import cn.jalnotix.reward.R;
import cn.jalnotix.reward.widget.RoundProgressBar;
import cn.jalnotix.reward.widget.image.WebImageView;

import butterknife.internal.Utils;

public class GifVideoFragment_ViewBinding<T extends GifVideoFragment> implements Unbinder {
  protected T target;

  @UiThread
  public GifVideoFragment_ViewBinding(T target, View source) {
    this.target = target;

    target.loadingBg = Utils.findRequiredViewAsType(source, R.id.ivProgressBg, "field 'loadingBg'", ImageView.class);
    target.progressBar = Utils.findRequiredViewAsType(source, R.id.roundPBar, "field 'progressBar'", RoundProgressBar.class);
    target.thumbView = Utils.findRequiredViewAsType(source, R.id.pvThumbImg, "field 'thumbView'", WebImageView.class);
    target.playerView = Utils.findRequiredViewAsType(source, R.id.playerView, "field 'playerView'", JZVideoPlayerStandard.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // A null target means unbind already ran, so a second call fails instead of silently clearing
    // nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.loadingBg = null;
    target.progressBar = null;
    target.thumbView = null;
    target.playerView = null;

    this.target = null;
  }
}
