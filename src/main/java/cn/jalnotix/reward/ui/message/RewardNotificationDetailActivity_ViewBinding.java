/*
 * Binds the notification detail screen's views into the activity's fields and sends taps on the
 * next button to gotoRewardDetail. The constructor looks up each view by id and fails if one is
 * absent. unbind reverses this and can run only once.
 */
package cn.jalnotix.reward.ui.message;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import cn.jalnotix.reward.R;
import cn.jalnotix.reward.ui.postdetail.weight.CommonToolbar;

public class RewardNotificationDetailActivity_ViewBinding<T extends RewardNotificationDetailActivity> implements Unbinder {
  protected T target;

  private View bnNextView;

  @UiThread
  public RewardNotificationDetailActivity_ViewBinding(final T target, View source) {
    this.target = target;

    target.toolbar = Utils.findRequiredViewAsType(source, R.id.post_detail_toolbar, "field 'toolbar'", CommonToolbar.class);
    target.title = Utils.findRequiredViewAsType(source, R.id.title, "field 'title'", TextView.class);
    target.content = Utils.findRequiredViewAsType(source, R.id.content, "field 'content'", TextView.class);
    // The description names both the field and the click method, so an error for a missing view
    // points at both.
    View bnNextView = Utils.findRequiredView(source, R.id.bnNext, "field 'bnNext' and method 'gotoRewardDetail'");
    target.bnNext = Utils.castView(bnNextView, R.id.bnNext, "field 'bnNext'", Button.class);
    this.bnNextView = bnNextView;
    // The debouncing listener drops repeat taps that come in quick succession, so one burst of
    // taps opens the reward detail only once.
    bnNextView.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View view) {
        target.gotoRewardDetail();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // target is cleared at the end of unbind, so a second call always ends up here.
    if (target == null) {
      throw new IllegalStateException("Bindings already cleared.");
    }

    target.toolbar = null;
    target.title = null;
    target.content = null;
    target.bnNext = null;

    // Removing the listener drops the anonymous class's reference to the activity.
    bnNextView.setOnClickListener(null);
    bnNextView = null;

    this.target = null;
  }
}
