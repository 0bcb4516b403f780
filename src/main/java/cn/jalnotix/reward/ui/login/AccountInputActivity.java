/*
 * Configures the shared InputActivity text screen from the launch intent and hands the submitted
 * text back to the caller as an activity result.
 */
package cn.jalnotix.reward.ui.login;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import cn.jalnotix.reward.R;
import cn.jalnotix.reward.ui.base.InputActivity;

/**
 * Text field editor for AccountInfoActivity (nickname, signature). It returns the typed text as
 * the "text" extra; the caller saves it.
 */
public class AccountInputActivity extends InputActivity {
    private static final String EXTRA_TITLE = "title";
    private static final String EXTRA_HINT = "hint";
    /**
     * Package-visible so AccountInfoActivity can read the result; the same key carries the
     * starting text in and the edited text out.
     */
    static final String EXTRA_TEXT = "text";

    public static void startForResult(Activity activity, String title, String hint, String text, int requestCode) {
        Intent intent = new Intent(activity, AccountInputActivity.class);
        intent.putExtra(EXTRA_TITLE, title);
        intent.putExtra(EXTRA_HINT, hint);
        intent.putExtra(EXTRA_TEXT, text);
        activity.startActivityForResult(intent, requestCode);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // InputActivity reads these right after inflating its layout.
        title = getIntent().getStringExtra(EXTRA_TITLE);
        hint = getIntent().getStringExtra(EXTRA_HINT);
        // The launcher passes no description, so it is always empty.
        description = "";
        buttonText = getString(R.string.account_info_save);
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void onDataBound() {
        String text = getIntent().getStringExtra(EXTRA_TEXT);
        if (text != null) {
            // A null starting text leaves the field as InputActivity set it up.
            inputField.setText(text);
        }
    }

    @Override
    protected void onInputSubmitted(String text) {
        Intent data = new Intent();
        data.putExtra(EXTRA_TEXT, text);
        // The text goes back as typed; AccountInfoActivity decides what to do with it and trims
        // only the nickname.
        setResult(RESULT_OK, data);
        finish();
    }
}
