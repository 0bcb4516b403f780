/*
 * Wires MediaDialogFragment's views and clicks in the pattern of ButterKnife generated bindings.
 * The constructor looks up each required view in the inflated layout, assigns the target's fields
 * and routes clicks on iv_back, top_save and top_share to onItemClick. unbind reverses this by
 * clearing the fields and listeners, and can run only once.
 */
package cn.jalnotix.reward.ui.media;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;

import butterknife.Unbinder;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;
import cn.jalnotix.reward.R;
import cn.jalnotix.reward.widget.RoundProgressBar;
import cn.jalnotix.reward.widget.fits.DragFitsFrameLayout;

public class MediaDialogFragment_ViewBinding<T extends MediaDialogFragment>
        implements Unbinder {
    /**
     * Set to null by unbind; a later unbind detects this.
     */
    protected T target;
    private View ivBackView;
    private View topSaveView;
    private View topShareView;

    @UiThread
    public MediaDialogFragment_ViewBinding(final T target, View source) {
        this.target = target;

        View view;
        // findRequiredViewAsType throws if the id is absent or the view has another type. The
        // quoted description goes into that exception's message.
        target.viewPager = Utils.findRequiredViewAsType(source, R.id.viewpager, "field 'viewPager'",
                ViewPager.class);
        view = Utils.findRequiredView(source, R.id.iv_back, "field 'ivBack' and method 'onItemClick'");
        target.ivBack = Utils.castView(view, R.id.iv_back, "field 'ivBack'", ImageView.class);
        ivBackView = view;
        // DebouncingOnClickListener filters repeated clicks in quick succession, so a double tap
        // calls onItemClick only once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onItemClick(p0);
            }
        });
        target.progressBar = Utils.findRequiredViewAsType(source, R.id.top_progress, "field 'progressBar'",
                RoundProgressBar.class);
        view = Utils.findRequiredView(source, R.id.top_save, "field 'saveImage' and method 'onItemClick'");
        target.saveImage = view;
        topSaveView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onItemClick(p0);
            }
        });
        target.frameLayout = Utils.findRequiredViewAsType(source, R.id.container, "field 'frameLayout'",
                DragFitsFrameLayout.class);
        // top_share has no field on the target, only a click route, so just the view is kept so
        // unbind can clear its listener.
        view = Utils.findRequiredView(source, R.id.top_share, "method 'onItemClick'");
        topShareView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onItemClick(p0);
            }
        });
    }

    @Override
    @CallSuper
    public void unbind() {
        T t = this.target;
        if (t == null) {
            // A second unbind fails here instead of clearing already-null references.
            throw new IllegalStateException("Bindings already cleared.");
        }

        t.viewPager = null;
        t.ivBack = null;
        t.progressBar = null;
        t.saveImage = null;
        t.frameLayout = null;

        // Removing the listeners drops the views' references back to the fragment.
        this.ivBackView.setOnClickListener(null);
        this.ivBackView = null;
        this.topSaveView.setOnClickListener(null);
        this.topSaveView = null;
        this.topShareView.setOnClickListener(null);
        this.topShareView = null;

        this.target = null;
    }
}
