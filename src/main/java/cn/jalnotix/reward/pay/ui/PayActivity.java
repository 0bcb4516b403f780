/*
 * Shows the reward amount and description, lets the user pick WeChat Pay or Alipay, and runs the
 * chosen payment, reporting the outcome through the activity result. Callers open it with start,
 * which computes the final amount and passes it, the description and the reward id as extras.
 * onCreate binds the views, reads the extras into fields, then fills the views and wires the two
 * checkboxes so that checking one unchecks the other. Each exit the code handles sets RESULT_OK
 * only after a successful payment and RESULT_CANCELED otherwise.
 */
package cn.jalnotix.reward.pay.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import cn.jalnotix.base.util.ToastUtil;
import cn.jalnotix.reward.R;
import cn.jalnotix.reward.account.AccountManager;
import cn.jalnotix.reward.pay.BasePayment;
import cn.jalnotix.reward.pay.PaymentFactory;
import cn.jalnotix.reward.pay.data.PayRequest;
import cn.jalnotix.reward.ui.base.BaseActivity;
import cn.jalnotix.reward.ui.postdetail.weight.CommonToolbar;

public class PayActivity extends BaseActivity {

    @BindView(R.id.pay_toolbar)
    CommonToolbar toolbar;
    @BindView(R.id.pay_value)
    TextView payValue;
    @BindView(R.id.desc)
    TextView desc;
    @BindView(R.id.pay_submit)
    TextView paySubmit;

    @BindView(R.id.alipay_check)
    CheckBox alipayCheckBox;
    @BindView(R.id.weixin_check)
    CheckBox wechatCheckBox;

    private String amountText;
    private String descText;
    private long rewardId;
    private Unbinder unbinder;

    /**
     * value goes through parseDouble, so a non-numeric string throws before the screen opens. For
     * example, "100" with urgent set gives a fee of 10.0 and an amount of 110.0. The description
     * then has "100 + 紧急费用: 10.0(任务结束后返还)" appended, and that fee text is not rounded.
     */
    public static void start(Activity from, String value, String desc, long rewardId, boolean urgent) {
        double money = Double.parseDouble(value);
        // Urgent rewards add a 10% fee, rounded to two decimals
        if (urgent) {
            double fee = money * 0.1;
            money = money + fee;
            money = Math.round(money * 100) / 100.0;
            desc += value + " + 紧急费用: " + fee + "(任务结束后返还)";
        }
        Intent intent = new Intent(from, PayActivity.class);
        // The amount travels as a string such as "110.0"; setupViews shows it as it is, and submit
        // parses it again.
        intent.putExtra("value", money + "");
        intent.putExtra("desc", desc);
        intent.putExtra("rewardId", rewardId);
        // Request code 4 identifies this screen's result in the caller's onActivityResult.
        from.startActivityForResult(intent, 4);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pay);
        unbinder = ButterKnife.bind(this);
        readExtras();
        setupViews();
    }

    private void readExtras() {
        amountText = getIntent().getStringExtra("value");
        descText = getIntent().getStringExtra("desc");
        // A missing rewardId extra reads as -1, which submit rejects.
        rewardId = getIntent().getLongExtra("rewardId", -1);
    }

    @OnClick(R.id.pay_submit)
    public void submit() {
        String payType = "";
        PayRequest payReq = new PayRequest();
        // Alipay is tested first, so it wins if both boxes are checked; payType is the key handed
        // to PaymentFactory.
        if (alipayCheckBox.isChecked()) {
            payReq.appId = "";
            payType = "alipay";
        } else if (wechatCheckBox.isChecked()) {
            payReq.appId = "";
            payType = "wechatpay";
        }
        payReq.userId = AccountManager.getInstance().getMid();
        // amountText is the string written by start, which already includes any urgent fee.
        payReq.amount = Double.parseDouble(amountText);
        payReq.rewardId = rewardId;
        // This check runs after the request is built but before any payment starts, so a missing
        // or non-positive reward id stops here with a toast and the screen stays open.
        if (rewardId <= 0) {
            ToastUtil.show("支付异常,请返回重试");
            return;
        }
        BasePayment payment = PaymentFactory.getInstance().getPayment(payType);
        // Both callbacks close the screen. An empty error text falls back to a generic failure
        // toast.
        payment.pay(this, payReq, new BasePayment.PaymentFlowCallback() {
            @Override
            public void onSuccess() {
                ToastUtil.show("支付成功");
                setResult(RESULT_OK);
                finish();
            }

            @Override
            public void onError(String errorInfo) {
                if (!TextUtils.isEmpty(errorInfo)) {
                    ToastUtil.show(errorInfo);
                } else {
                    ToastUtil.show("支付失败");
                }
                setResult(RESULT_CANCELED);
                finish();
            }
        });
    }

    @Override
    public void onBackPressed() {
        setResult(RESULT_CANCELED);
        finish();
    }

    private void setupViews() {
        toolbar.setDefaultTitle("赏金支付");
        toolbar.setToolbarClickListener(new CommonToolbar.ToolbarClickListener() {
            @Override
            public void onToolbarClick(int toolbarButton) {
                // Toolbar button 1 closes with RESULT_CANCELED, like back; other buttons are
                // ignored.
                switch (toolbarButton) {
                    case 1:
                        setResult(RESULT_CANCELED);
                        finish();
                        break;
                }
            }
        });
        toolbar.hideRightIcon();
        // This is set before the listeners are attached, so WeChat starts selected without firing
        // them.
        wechatCheckBox.setChecked(true);
        // setChecked fires a listener only when the state actually changes, so the chain stops
        // after one bounce. For example, tapping Alipay unchecks WeChat, and WeChat's listener
        // then re-checks Alipay, which is already checked and fires nothing.
        wechatCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    alipayCheckBox.setChecked(false);
                } else {
                    alipayCheckBox.setChecked(true);
                }
            }
        });
        alipayCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    wechatCheckBox.setChecked(false);
                } else {
                    wechatCheckBox.setChecked(true);
                }
            }
        });

        payValue.setText(amountText);
        desc.setText(descText);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases the view fields bound in onCreate.
        unbinder.unbind();
    }
}
