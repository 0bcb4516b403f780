/*
 * Connects SessionAdapter.MessageHolder's fields to its row views: the constructor looks up the
 * avatar, time, name, crumb and content views by id and stores them in the holder, and unbind sets
 * those fields back to null and drops the holder. It runs when MessageHolder calls
 * ButterKnife.bind.
 */
package cn.jalnotix.reward.ui.message.adapter;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.AppCompatTextView;
import android.view.View;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cn.jalnotix.reward.R;
import cn.jalnotix.reward.widget.image.WebImageView;

public class SessionAdapter$MessageHolder_ViewBinding<T extends SessionAdapter.MessageHolder> implements Unbinder {
  protected T target;

  @UiThread
  public SessionAdapter$MessageHolder_ViewBinding(T target, View source) {
    this.target = target;

    // findRequiredViewAsType fails if a view is absent or of another type; the quoted field name
    // is used in that error message.
    target.avatar = Utils.findRequiredViewAsType(source, R.id.avatar, "field 'avatar'", WebImageView.class);
    target.time = Utils.findRequiredViewAsType(source, R.id.time, "field 'time'", AppCompatTextView.class);
    target.name = Utils.findRequiredViewAsType(source, R.id.name, "field 'name'", AppCompatTextView.class);
    target.crumb = Utils.findRequiredViewAsType(source, R.id.crumb, "field 'crumb'", ImageView.class);
    target.content = Utils.findRequiredViewAsType(source, R.id.content, "field 'content'", AppCompatTextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // A second unbind finds target already null and throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.avatar = null;
    target.time = null;
    target.name = null;
    target.crumb = null;
    target.content = null;

    this.target = null;
  }
}
