/*
 * A vertical LinearLayout holding an ImageView above a TextView, both built in code so no layout
 * XML is needed. The constructor ends by applying the centred placement and the default content
 * and then hiding the view. After that a screen only calls showEmpty or hideEmpty as its list
 * empties or fills, and setEmptyViewType or setEmptyContent to change the placement or the
 * message.
 */
package cn.jalnotix.reward.widget;

import android.content.Context;
import android.support.annotation.DrawableRes;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.jalnotix.reward.R;

/**
 * Placeholder shown over an empty list: a picture with a line of text under it. It starts hidden;
 * showEmpty/hideEmpty switch it, setEmptyContent changes what it says.
 */
public class CustomEmptyView extends LinearLayout {
    /** Content sits near the top, for lists under a scrolling header. */
    public static final int TYPE_TOP = 0;
    /** Content is centred in the view (the default). */
    public static final int TYPE_CENTER = 1;

    private static final String DEFAULT_TEXT = "暂无数据";
    /**
     * setDefaultContent restores both defaults, so a screen that showed a custom message can fall
     * back without keeping its own copy of them.
     */
    private static final int DEFAULT_IMAGE = R.mipmap.image_empty_placeholder_5;

    private ImageView imageView;
    private TextView textView;

    public CustomEmptyView(Context context) {
        this(context, null);
    }

    public CustomEmptyView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        imageView = new ImageView(context);
        addView(imageView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        textView = new TextView(context);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        textView.setTextColor(getResources().getColor(R.color.CT_5));
        textView.setGravity(Gravity.CENTER);
        LayoutParams textParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        // A 12dp gap between the picture and the text, converted to pixels by dp().
        textParams.topMargin = dp(12);
        addView(textView, textParams);
        setEmptyViewType(TYPE_CENTER);
        setDefaultContent();
        setVisibility(GONE);
    }

    /**
     * Back to the general "no data" picture and text.
     */
    public void setDefaultContent() {
        setEmptyContent(DEFAULT_TEXT, DEFAULT_IMAGE);
    }

    /**
     * Both parts are overwritten together, so a caller that wants to change only the message must
     * still pass an image resource.
     */
    public void setEmptyContent(String text, @DrawableRes int imageRes) {
        textView.setText(text);
        imageView.setImageResource(imageRes);
    }

    /**
     * @param type TYPE_TOP or TYPE_CENTER
     */
    public void setEmptyViewType(int type) {
        // Any value other than TYPE_TOP takes the centred branch. Both branches call setPadding,
        // so switching from top back to centre drops the 60dp top padding. The constructor's call
        // also replaces any padding given in layout XML.
        if (type == TYPE_TOP) {
            setGravity(Gravity.TOP | Gravity.CENTER_HORIZONTAL);
            setPadding(0, dp(60), 0, 0);
        } else {
            setGravity(Gravity.CENTER);
            setPadding(0, 0, 0, 0);
        }
    }

    public void showEmpty() {
        setVisibility(VISIBLE);
    }

    public void hideEmpty() {
        setVisibility(GONE);
    }

    /**
     * Rounds to the nearest pixel. For example, 60dp at density 2.625 is 157.5, plus 0.5 is 158px;
     * without the 0.5 the cast would truncate it to 157.
     */
    private int dp(float value) {
        return (int) (value * getResources().getDisplayMetrics().density + 0.5f);
    }
}
