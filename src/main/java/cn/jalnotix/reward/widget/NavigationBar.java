/*
 * A FrameLayout with a minimum height and two children built in code: a square back button pinned
 * to the start edge, and a single-line title. The title is centred over the full bar width, so it
 * does not shift with the button. setTitle is the only hook, and the back action is wired in the
 * constructor.
 */
package cn.jalnotix.reward.widget;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import cn.jalnotix.reward.R;

/**
 * Top bar of the simple edit screens: a back arrow that closes the hosting activity and a centred
 * title.
 */
public class NavigationBar extends FrameLayout {
    private TextView titleView;

    public NavigationBar(Context context) {
        this(context, null);
    }

    public NavigationBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        // 48dp in pixels, truncated rather than rounded. It is used as the bar's minimum height
        // and as the back button's width and height, so the tap area is square.
        int barHeight = (int) (48 * getResources().getDisplayMetrics().density);
        setMinimumHeight(barHeight);

        ImageView backView = new ImageView(context);
        backView.setImageResource(R.mipmap.icon_arrow_left);
        backView.setScaleType(ImageView.ScaleType.CENTER);
        backView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only a context that is itself an Activity is finished; with any other context
                // the tap does nothing.
                if (getContext() instanceof Activity) {
                    ((Activity) getContext()).finish();
                }
            }
        });
        addView(backView, new LayoutParams(barHeight, barHeight, Gravity.START | Gravity.CENTER_VERTICAL));

        titleView = new TextView(context);
        titleView.setTextColor(Color.BLACK);
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 17);
        titleView.setSingleLine(true);
        addView(titleView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
    }

    public void setTitle(CharSequence title) {
        titleView.setText(title);
    }
}
