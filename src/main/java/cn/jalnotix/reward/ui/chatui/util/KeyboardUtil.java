/*
 * with() wraps an activity, and attach() wires one EditText, setting the window's soft input mode
 * as a side effect and returning itself for chaining.
 */
package cn.jalnotix.reward.ui.chatui.util;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

/**
 * Soft keyboard of a screen: the window resizes above it, and the attached edit text brings it up
 * when tapped.
 */
public class KeyboardUtil {

    private Activity activity;

    private KeyboardUtil(Activity activity) {
        this.activity = activity;
    }

    public static KeyboardUtil with(Activity activity) {
        return new KeyboardUtil(activity);
    }

    public KeyboardUtil attach(final EditText editText) {
        // Resize mode shrinks the window above the keyboard instead of panning it; state hidden
        // keeps the keyboard down when the screen opens.
        activity.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE
                | WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        editText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Focus comes first, since showSoftInput acts on the focused view.
                editText.requestFocus();
                InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
                if (imm != null) {
                    imm.showSoftInput(editText, 0);
                }
            }
        });
        return this;
    }
}
