/*
 * Performs the view lookups for RewardNotifyHolder. The constructor finds each view by id in
 * source, casts it to the field's type and assigns it to the target. unbind sets those four fields
 * back to null and drops the target reference. When a view is missing or has the wrong type,
 * findRequiredViewAsType fails and its message includes the quoted field description.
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

public class RewardNotifyHolder_ViewBinding<T extends RewardNotifyHolder> implements Unbinder {
    protected T target;

    @UiThread
    public RewardNotifyHolder_ViewBinding(T target, View source) {
        this.target = target;

        target.avatar = Utils.findRequiredViewAsType(source, R.id.notify_avatar, "field 'avatar'", WebImageView.class);
        target.title = Utils.findRequiredViewAsType(source, R.id.notify_title, "field 'title'", TextView.class);
        target.brief = Utils.findRequiredViewAsType(source, R.id.notify_brief, "field 'brief'", TextView.class);
        target.badgeView = Utils.findRequiredViewAsType(source, R.id.badge, "field 'badgeView'", ImageView.class);
    }

    @CallSuper
    @Override public void unbind() {
        T target = this.target;
        // The first unbind sets target to null, so a second call throws; bindings can be cleared
        // only once.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        target.avatar = null;
        target.title = null;
        target.brief = null;
        target.badgeView = null;

        this.target = null;
    }
}
