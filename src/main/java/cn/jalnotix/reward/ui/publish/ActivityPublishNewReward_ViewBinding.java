/*
 * Looks up each bound view of ActivityPublishNewReward in the source view and assigns it to the
 * matching target field. Utils.findRequiredViewAsType fails if an id is absent or of the wrong
 * type. It also attaches a debounced click listener on the location view that calls location().
 * unbind reverses this by nulling every field and removing the listener; a second call throws
 * because target has been cleared.
 */
package cn.jalnotix.reward.ui.publish;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import cn.jalnotix.reward.R;
import cn.jalnotix.reward.ui.postdetail.weight.CommonToolbar;

import com.zcw.togglebutton.ToggleButton;

import org.angmarch.views.NiceSpinner;

public class ActivityPublishNewReward_ViewBinding<T extends ActivityPublishNewReward> implements Unbinder {
  protected T target;

  /**
   * Kept so unbind can detach the click listener after the target's locationBtn field is nulled.
   */
  private View locationView;

  @UiThread
  public ActivityPublishNewReward_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    target.selectPictureView = Utils.findRequiredViewAsType(source, R.id.publish_post_select_view, "field 'selectPictureView'", SelectPictureView.class);
    target.publishIconView = Utils.findRequiredViewAsType(source, R.id.publish_post_icon_view, "field 'publishIconView'", PublishIconView.class);
    target.toolbar = Utils.findRequiredViewAsType(source, R.id.publish_post_toolbar, "field 'toolbar'", CommonToolbar.class);
    target.editTextDetail = Utils.findRequiredViewAsType(source, R.id.publish_reward_detail, "field 'editTextDetail'", EditText.class);
    target.editTextTitle = Utils.findRequiredViewAsType(source, R.id.publish_reward_title, "field 'editTextTitle'", EditText.class);
    target.rewardValue = Utils.findRequiredViewAsType(source, R.id.publish_reward_value, "field 'rewardValue'", EditText.class);
    target.rewardLevel = Utils.findRequiredViewAsType(source, R.id.publish_reward_level, "field 'rewardLevel'", TextView.class);
    target.privacyToggle = Utils.findRequiredViewAsType(source, R.id.publish_reward_toggle, "field 'privacyToggle'", ToggleButton.class);
    target.importantToggle = Utils.findRequiredViewAsType(source, R.id.publish_reward_importance, "field 'importantToggle'", ToggleButton.class);
    target.categorySpinner = Utils.findRequiredViewAsType(source, R.id.nice_spinner, "field 'categorySpinner'", NiceSpinner.class);
    target.address = Utils.findRequiredViewAsType(source, R.id.publish_reward_address, "field 'address'", EditText.class);
    // A single lookup serves both the field and the click handler; the cast to ImageView is done
    // separately.
    view = Utils.findRequiredView(source, R.id.location, "field 'locationBtn' and method 'location'");
    target.locationBtn = Utils.castView(view, R.id.location, "field 'locationBtn'", ImageView.class);
    locationView = view;
    // DebouncingOnClickListener drops rapid repeat clicks. The performClick in setupPublishModel
    // also passes through here.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.location();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // target being null marks that unbind has already run.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.selectPictureView = null;
    target.publishIconView = null;
    target.toolbar = null;
    target.editTextDetail = null;
    target.editTextTitle = null;
    target.rewardValue = null;
    target.rewardLevel = null;
    target.privacyToggle = null;
    target.importantToggle = null;
    target.categorySpinner = null;
    target.address = null;
    target.locationBtn = null;

    // Removing the listener drops its reference to the activity held by the view.
    locationView.setOnClickListener(null);
    locationView = null;

    this.target = null;
  }
}
