/*
 * Describes one bottom tab: the fragment class it shows, its icon and title resources, and the
 * view built for it. createView inflates, once, either a layout with icon, text label and badge
 * when a title resource is set, or an image-only layout when the title resource is 0, and fills
 * the icon, label and badge fields only then. setSelected and the badge methods act on those
 * fields and skip any part that was never found, so they have an effect only after createView.
 */
package cn.jalnotix.reward.ui.main.widget;

import android.content.Context;
import android.support.annotation.DrawableRes;
import android.support.annotation.StringRes;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cn.jalnotix.reward.R;

public class TabItem {
    public Class <? extends Fragment > fragmentClass;
    public View view;
    @DrawableRes
    private int iconRes;
    @StringRes
    private int titleRes;
    /**
     * Cached text of titleRes, looked up on the first getTitle call.
     */
    private String title;
    private Context context;

    public ImageView icon;
    public TextView label;
    public ImageView badge;

    public TabItem(final Context context, @DrawableRes final int iconRes, @StringRes final int titleRes, final Class <? extends Fragment > fragmentClass) {
        this.iconRes = iconRes;
        this.titleRes = titleRes;
        this.fragmentClass = fragmentClass;
        this.context = context;
    }

    public Class <? extends Fragment > getFragmentClass() {
        return fragmentClass;
    }

    public String getTitle() {
        // A title resource of 0 marks an image-only tab, whose title is empty.
        if (titleRes == 0) {
            return "";
        }

        if (TextUtils.isEmpty(title)) {
            title = context.getString(titleRes);
        }
        return title;
    }

    public View createView() {
        // The view is built once and reused; later calls return the same instance.
        if (view == null) {
            if (titleRes != 0) {
                view = LayoutInflater.from(context).inflate(R.layout.tab_item_layout, null);
                icon = view.findViewById(R.id.tab_iv_image);
                label = view.findViewById(R.id.tab_tv_text);
                badge = view.findViewById(R.id.tab_badge);
                label.setVisibility(View.VISIBLE);
                label.setText(titleRes);
            }else {
                view = LayoutInflater.from(context).inflate(R.layout.tab_item_image_layout, null);
                icon = view.findViewById(R.id.tab_iv_image);
            }
            icon.setImageResource(iconRes);
        }
        return view;
    }

    public void setSelected (final boolean selected){
        if (icon != null) {
            icon.setSelected(selected);
        }
        // Image-only tabs and tabs not yet built change only the icon state.
        if( context == null || label == null || titleRes == 0 ){
            return;
        }
        if ( selected ){
            label.setTextColor( context.getResources().getColor( R.color.CH_1 ) );
        }else{
            label.setTextColor( context.getResources().getColor( R.color.main_bottom_text_normal ) );
        }
        label.setSelected(selected);
    }

    public void showBadge() {
        if (badge != null) {
            badge.setVisibility(View.VISIBLE);
        }
    }

    public void hideBadge() {
        if (badge != null) {
            badge.setVisibility(View.INVISIBLE);
        }
    }
}
