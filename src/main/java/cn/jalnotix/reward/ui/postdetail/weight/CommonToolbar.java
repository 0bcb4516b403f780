/*
 * A toolbar for the post detail screen, built from an inflated layout with a left icon, a right
 * icon, a feedback icon, left and middle titles and a right text. setupToolbar is the main entry
 * point: it puts the title on the middle or left view, sets up the right text, and shows or hides
 * the icons by resource id. setTitle and setDefaultTitle are shortcuts for it. Taps are turned
 * into numeric codes for a single ToolbarClickListener, and the right text reports taps only while
 * rightTextChecked is true.
 */
package cn.jalnotix.reward.ui.postdetail.weight;

import android.content.Context;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.jalnotix.reward.R;

/**
 * 类功能 帖子详情页的自定义ToolBar
 */

public class CommonToolbar extends LinearLayout implements View.OnClickListener {
    private ImageView rightIcon;
    private ImageView leftIcon;
    private ImageView feedbackIcon;
    private TextView middleTitle;
    private TextView leftTitle;
    private TextView rightText;
    /**
     * Whether a tap on the right text is reported to the listener; set by setRightText and
     * setRightTextChecked.
     */
    private boolean rightTextChecked;
    private ToolbarClickListener listener;

    public CommonToolbar(Context context) {
        super(context);
        init();
    }

    public CommonToolbar(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public CommonToolbar(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        LayoutInflater.from(getContext()).inflate(R.layout.layout_post_detail_toolbar, this);
        rightIcon = (ImageView) findViewById(R.id.toolbar_icon_right);
        leftIcon = (ImageView) findViewById(R.id.toolbar_icon_left);
        middleTitle = (TextView) findViewById(R.id.toolbar_title_middle);
        leftTitle = (TextView) findViewById(R.id.toolbar_title_left);
        rightText = (TextView) findViewById(R.id.toolbar_text_right);
        feedbackIcon = (ImageView) findViewById(R.id.nav_feedback);
        rightIcon.setOnClickListener(this);
        leftIcon.setOnClickListener(this);
        rightText.setOnClickListener(this);
        feedbackIcon.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        if (listener == null) return;
        // Codes sent to the listener: 1 for the left icon, 2 for the right icon, 3 for the right
        // text and 4 for the feedback icon.
        switch (view.getId()) {
            case R.id.toolbar_icon_left:
                listener.onToolbarClick(1);
                break;
            case R.id.nav_feedback:
                listener.onToolbarClick(4);
                break;
            case R.id.toolbar_icon_right:
                listener.onToolbarClick(2);
                break;
            case R.id.toolbar_text_right:
                // A tap on the right text is dropped while the text is not marked clickable.
                if (rightTextChecked) {
                    listener.onToolbarClick(3);
                }
                break;
            default:
                break;
        }
    }

    /**
     * 设置页面标题
     *
     * @param title: 标题文字
     * @param left:  左图
     * @param right: 右图
     */
    public void setTitle(String title, int left, int right) {
        // Uses the middle title with the default dark color and no right text, which hides it,
        // plus the given icons; an icon id of 0 hides that icon.
        setupToolbar(title, 0xFF242529, 0, null, 0, left, right);
    }

    public void setDefaultTitle(String title) {
        setTitle(title, R.mipmap.icon_arrow_left, R.mipmap.icon_nav_more);
    }

    public void hideRightIcon() {
        rightIcon.setVisibility(GONE);
    }

    /**
     * 设置ToolBar
     *
     * @param title:          标题
     * @param titleTextColor: 标题颜色
     * @param gravity:        标题或者文本的位置
     * @param rightText:      右文本
     * @param rightTextColor: 右文本颜色
     * @param leftIconRes:    左图
     * @param rightIconRes:   右图
     */
    public void setupToolbar(String title, int titleTextColor, int gravity,
                             String rightText, int rightTextColor, int leftIconRes, int rightIconRes) {
        setTitleView(title, titleTextColor, gravity);
        // The right text always starts out not clickable here; call setRightTextChecked to enable
        // it.
        setRightText(rightText, rightTextColor, false);
        setIcons(leftIconRes, rightIconRes);
    }

    /**
     * 设置ToolBar标题视图
     *
     * @param title:          标题文字
     * @param titleTextColor: 标题颜色
     * @param gravity:        标题文字的Gravity
     */
    private void setTitleView(String title, int titleTextColor, int gravity) {
        TextView showTitleView = middleTitle;
        // Gravity 0 picks the middle title, -1 the left one, and any other value falls back to the
        // middle title. Only the chosen view is made visible; the other keeps whatever visibility
        // it had.
        switch (gravity) {
            case 0:
                showTitleView = middleTitle;
                break;
            case -1:
                showTitleView = leftTitle;
                break;
        }
        showTitleView.setVisibility(VISIBLE);
        // A color of 0 means the default dark title color.
        if (titleTextColor == 0) titleTextColor = 0xFF242529;
        showTitleView.setTextColor(titleTextColor);
        showTitleView.setText(title);
    }

    /**
     * 设置两个图标
     *
     * @param leftId  左图
     * @param rightId 右图
     */
    private void setIcons(int leftId, int rightId) {
        // Resource id 0 means no icon, so the view is hidden rather than cleared.
        if (leftId == 0) {
            leftIcon.setVisibility(GONE);
        } else {
            leftIcon.setVisibility(VISIBLE);
            leftIcon.setImageResource(leftId);
        }
        if (rightId == 0) {
            rightIcon.setVisibility(GONE);
        } else {
            rightIcon.setVisibility(VISIBLE);
            rightIcon.setImageResource(rightId);
        }
    }

    /**
     * 设置右文本
     *
     * @param text:    文字
     * @param color:   颜色
     * @param enabled: 是否可以点击
     */
    public void setRightText(String text, int color, boolean enabled) {
        // Empty or null text hides the view and leaves its color, its text and the clickable flag
        // unchanged.
        if (TextUtils.isEmpty(text)) {
            rightText.setVisibility(GONE);
        } else {
            rightText.setVisibility(VISIBLE);
            rightText.setTextColor(color == 0 ? 0xFF999999 : color);
            rightText.setText(text);
            rightTextChecked = enabled;
        }
    }

    /**
     * 设置右文本是否可以点击
     */
    public void setRightTextChecked(boolean checked) {
        // Only the color and the clickable flag change: blue marks a clickable text and grey one
        // that is not.
        rightText.setTextColor(checked ? 0xFF149EFF : 0xFF999999);
        rightTextChecked = checked;
    }

    public void setTitleVisible(String title, boolean visible, int gravity) {
        // An empty title leaves both titles untouched, and gravity values other than -1 and 0 are
        // ignored.
        if (TextUtils.isEmpty(title)) return;
        switch (gravity) {
            case -1:
                leftTitle.setVisibility(visible ? VISIBLE : GONE);
                leftTitle.setText(title);
                break;
            case 0:
                middleTitle.setVisibility(visible ? VISIBLE : GONE);
                middleTitle.setText(title);
                break;
            default:
                break;
        }
    }

    public void setToolbarClickListener(ToolbarClickListener listener) {
        this.listener = listener;
    }

    public interface ToolbarClickListener {
        void onToolbarClick(int type);
    }
}
