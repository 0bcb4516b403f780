/*
 * Connects MessageFragment's bound fields to the views of its layout and clears them again. The
 * constructor looks up each id in the given view, and unbind() sets every field back to null.
 * After unbind() the fragment's checks for null views start to apply.
 */
package cn.jalnotix.reward.ui.message;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cn.jalnotix.reward.R;

public class MessageFragment_ViewBinding<T extends MessageFragment> implements Unbinder {
  protected T target;

  @UiThread
  public MessageFragment_ViewBinding(T target, View source) {
    this.target = target;

    // findRequiredViewAsType fails at once if the layout lacks the id or the view is not a
    // TextView, so a bad layout fails at bind time, not later.
    target.sessionTab = Utils.findRequiredViewAsType(source, R.id.message_tab_session, "field 'sessionTab'", TextView.class);
    target.notifyTab = Utils.findRequiredViewAsType(source, R.id.message_tab_notify, "field 'notifyTab'", TextView.class);
    target.sessionList = Utils.findRequiredViewAsType(source, R.id.message_session_list, "field 'sessionList'", RecyclerView.class);
    target.notifyList = Utils.findRequiredViewAsType(source, R.id.message_notify_list, "field 'notifyList'", RecyclerView.class);
    target.emptyView = Utils.findRequiredViewAsType(source, R.id.message_empty, "field 'emptyView'", TextView.class);
  }

  @CallSuper
  @Override
  public void unbind() {
    T target = this.target;
    // A second unbind() throws instead of passing silently.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.sessionTab = null;
    target.notifyTab = null;
    target.sessionList = null;
    target.notifyList = null;
    target.emptyView = null;

    // Dropping target makes this binding hold no reference to the fragment afterwards.
    this.target = null;
  }
}
