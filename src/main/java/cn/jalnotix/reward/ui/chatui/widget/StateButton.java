/*
 * A button whose opacity follows its enabled state.
 */
package cn.jalnotix.reward.ui.chatui.widget;

import android.content.Context;
import android.support.v7.widget.AppCompatButton;
import android.util.AttributeSet;

/**
 * The chat screen's send button: its look follows its state, dimmed while it is disabled.
 */
public class StateButton extends AppCompatButton {

    public StateButton(Context context) {
        super(context);
    }

    public StateButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public StateButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        // Alpha is set after the state change on every call, so enabling restores full opacity and
        // disabling drops it to half.
        setAlpha(enabled ? 1f : 0.5f);
    }
}
