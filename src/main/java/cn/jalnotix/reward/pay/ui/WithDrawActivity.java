/*
 * Lets the user request a withdrawal of reward balance to an Alipay account. onCreate binds the
 * views and shows the current balance. A submit tap runs validateInput and then asks for
 * confirmation in a dialog; only the dialog's confirm button calls submitWithdraw. That sends the
 * name, account and amount through PayApi.withdraw on an IO thread and handles the reply on the
 * main thread. It finishes with RESULT_OK on success, or shows the error and stays open on
 * failure.
 */
package cn.jalnotix.reward.pay.ui;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import cn.jalnotix.base.util.ToastUtil;
import cn.jalnotix.reward.R;
import cn.jalnotix.reward.account.AccountManager;
import cn.jalnotix.reward.pay.api.PayApi;
import cn.jalnotix.reward.ui.base.BaseActivity;
import cn.jalnotix.reward.ui.postdetail.weight.CommonToolbar;
import cn.jalnotix.reward.widget.dialog.ConfirmDialog;

import rx.Subscriber;

public class WithDrawActivity extends BaseActivity {

    Unbinder unbinder;
    @BindView(R.id.withdraw_name)
    EditText name;

    @BindView(R.id.withdraw_alipay_number)
    EditText alipayNumber;
    @BindView(R.id.withdraw_total)
    EditText total;
    @BindView(R.id.withdraw_balance)
    TextView balance;
    @BindView(R.id.withdraw_submit)
    TextView submit;
    @BindView(R.id.withdraw_toolbar)
    CommonToolbar toolbar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_deposit);
        unbinder = ButterKnife.bind(this);
        initViews();
    }

    private void initViews() {
        // The balance is read from member info when the screen opens; validateInput reads it again
        // on each submit.
        balance.setText(AccountManager.getInstance().getMemberInfo().balance + "");
        toolbar.setDefaultTitle("提现");
        toolbar.setToolbarClickListener(new CommonToolbar.ToolbarClickListener() {
            @Override
            public void onToolbarClick(int toolbarButton) {
                // Toolbar button 1 closes the screen without setting a result, so the caller sees
                // the default cancelled result.
                switch (toolbarButton) {
                    case 1:
                        finish();
                        break;
                }
            }
        });
        toolbar.hideRightIcon();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @OnClick(R.id.withdraw_submit)
    public void submit() {
        if (validateInput()) {
            // The negative button has an empty handler, so cancelling sends nothing.
            new ConfirmDialog.Builder(WithDrawActivity.this, "提示", "为了保证资金顺利到账，请仔细确认姓名和账号是否正确，我们将尽快为您处理")
                    .setPositiveButton("确定", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            submitWithdraw();
                        }
                    })
                    .setNegativeButton("取消", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {

                        }
                    }).show();
        }
    }

    private void submitWithdraw() {
        // Inputs are read again and trimmed as in validateInput. The request starts at subscribe
        // on an IO thread, and callbacks run on the main thread, where toasts and finish can be
        // used.
        PayApi.getInstance().withdraw(name.getText().toString().trim(),
                alipayNumber.getText().toString().trim(),
                Integer.parseInt(total.getText().toString().trim()),
                AccountManager.getInstance().getMid())
                .subscribeOn(rx.schedulers.Schedulers.io())
                .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new Subscriber() {
                    @Override
                    public void onNext(Object o) {
                        showSuccess((String) o);
                    }

                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        // On failure the screen stays open, so the user can correct the input and
                        // submit again.
                        ToastUtil.showError(e);
                    }

                    public void showSuccess(String message) {
                        ToastUtil.show("提现申请已经提交");
                        setResult(RESULT_OK);
                        finish();
                    }
                });
    }

    /**
     * Returns true only when all three fields are filled and the amount is at least 10 and no more
     * than the balance. For example, with a balance of 50, "60" fails the balance check and "20"
     * passes.
     */
    private boolean validateInput() {
        String nameValue = name.getText().toString().trim();
        String account = alipayNumber.getText().toString().trim();
        String totalValue = total.getText().toString().trim();
        if (TextUtils.isEmpty(nameValue) || TextUtils.isEmpty(account) || TextUtils.isEmpty(totalValue)) {
            ToastUtil.show("请输入真实姓名和支付宝账号");
            return false;
        }
        // The minimum withdrawal is 10. For example, "9" is rejected and "10" passes if the
        // balance allows. The digits are compared as a double, so more than an int holds is
        // refused as over the balance below.
        if (Double.parseDouble(totalValue) < 10) {
            ToastUtil.show("提现金额不能小于10");
            return false;
        }
        // An amount equal to the balance passes, since only a strictly greater amount is refused.
        if (Double.parseDouble(totalValue) > AccountManager.getInstance().getMemberInfo().balance) {
            ToastUtil.show("提现金额不能大于赏金余额");
            return false;
        }
        return true;
    }

}
