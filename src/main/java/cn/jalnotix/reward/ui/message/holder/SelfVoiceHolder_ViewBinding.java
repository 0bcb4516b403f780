/*
 * Binds a SelfVoiceHolder's six fields to its row's views and nulls them on unbind(). Field names
 * differ from the ids: bubble is click_area, voiceIcon is image, and voiceLength is content.
 */
package cn.jalnotix.reward.ui.message.holder;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cn.jalnotix.reward.R;
import cn.jalnotix.reward.widget.image.WebImageView;

public class SelfVoiceHolder_ViewBinding<T extends SelfVoiceHolder> implements Unbinder {
  protected T target;

  @UiThread
  public SelfVoiceHolder_ViewBinding(T target, View source) {
    this.target = target;

    target.avatar = Utils.findRequiredViewAsType(source, R.id.avatar, "field 'avatar'", WebImageView.class);
    // bubble, progres and resend are found as plain Views, with no type check.
    target.bubble = Utils.findRequiredView(source, R.id.click_area, "field 'bubble'");
    target.voiceIcon = Utils.findRequiredViewAsType(source, R.id.image, "field 'voiceIcon'", ImageView.class);
    // The row's content view must be a TextView, because it shows the voice length.
    target.voiceLength = Utils.findRequiredViewAsType(source, R.id.content, "field 'voiceLength'", TextView.class);
    target.progres = Utils.findRequiredView(source, R.id.progres, "field 'progres'");
    target.resend = Utils.findRequiredView(source, R.id.resend, "field 'resend'");
  }

  @CallSuper
  @Override
  public void unbind() {
    T target = this.target;
    // A second unbind() throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.avatar = null;
    target.bubble = null;
    target.voiceIcon = null;
    target.voiceLength = null;
    target.progres = null;
    target.resend = null;

    this.target = null;
  }
}
