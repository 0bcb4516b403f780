/*
 * Base for single-field input screens. onCreate inflates one shared layout, then runs findViews,
 * bindData and bindListeners in that order, so title, description, buttonText and hint must
 * already hold values when bindData runs. Tapping the next button hands the typed text to
 * onInputSubmitted.
 */
package cn.jalnotix.reward.ui.base;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import cn.jalnotix.base.device.DeviceInfoProvider;
import cn.jalnotix.reward.R;
import cn.jalnotix.reward.widget.NavigationBar;

public abstract class InputActivity extends BaseActivity implements View.OnClickListener {

    protected NavigationBar navBar;
    protected EditText inputField;
    protected TextView descView;
    protected Button nextButton;

    protected String title, description, buttonText, hint;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.activity_edit_text);

        // Views must be looked up first, because bindData and bindListeners use them.
        findViews();
        bindData();
        bindListeners();
    }

    protected void findViews() {
        navBar = (NavigationBar) findViewById(R.id.navBar);
        inputField = (EditText) findViewById(R.id.etInput);
        descView = (TextView) findViewById(R.id.tvDesc);
        nextButton = (Button) findViewById(R.id.bnNext);
    }

    protected void bindData() {
        navBar.setTitle(title);
        inputField.setHint(hint);

        descView.setText(description);
        nextButton.setText(buttonText);

        // onDataBound runs before the cursor move. Text a subclass puts into inputField there ends
        // with the cursor after its last character; for example, 5 characters place it at 5.
        onDataBound();

        //将光标移到最后
        inputField.setSelection(inputField.getText().length());
    }

    /**
     * 数据绑定完成了
     */
    protected abstract void onDataBound();

    protected void bindListeners() {
        nextButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.bnNext:
                // The text is read before the keyboard is hidden and is passed on untrimmed. An
                // empty field gives an empty string.
                String text = getInputText(); DeviceInfoProvider.hideSoftInput(this);

                onInputSubmitted(text);
                break;
        }
    }

    /**
     * 获取用户填写的内容
     */
    protected String getInputText() {
        return inputField.getText().toString();
    }

    /**
     * 当用户输入完毕的时候
     */
    protected abstract void onInputSubmitted(String text);
}
