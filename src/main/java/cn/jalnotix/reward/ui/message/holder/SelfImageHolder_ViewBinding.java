/*
 * Looks up SelfImageHolder's avatar, image and resend views by id in source and assigns them to
 * the target. unbind sets all three fields and the target reference back to null.
 */
package cn.jalnotix.reward.ui.message.holder;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cn.jalnotix.reward.R;
import cn.jalnotix.reward.widget.image.WebImageView;

public class SelfImageHolder_ViewBinding<T extends SelfImageHolder> implements Unbinder {
    protected T target;

    @UiThread
    public SelfImageHolder_ViewBinding(T target, View source) {
        this.target = target;

        target.avatar = Utils.findRequiredViewAsType(source, R.id.avatar, "field 'avatar'", WebImageView.class);
        target.image = Utils.findRequiredViewAsType(source, R.id.image, "field 'image'", WebImageView.class);
        // resend is fetched with findRequiredView, with no type cast, because the field is a plain
        // View.
        target.resend = Utils.findRequiredView(source, R.id.resend, "field 'resend'");
    }

    @CallSuper
    @Override public void unbind() {
        T target = this.target;
        // The first unbind sets target to null, so calling it again throws.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        target.avatar = null;
        target.image = null;
        target.resend = null;

        this.target = null;
    }
}
