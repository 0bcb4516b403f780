/*
 * Runs the login screen with three modes that share one form: password login, code login and
 * registration. setMode switches between them by showing or hiding the password and code rows.
 * submit checks only the fields the current mode shows, then calls the matching AccountManager
 * method with one callback that dismisses the HUD and finishes on success. Guest and social logins
 * take their own paths but end in the same finish. The mode field is the state that both setMode
 * and submit read, so both must agree on which inputs each mode uses.
 */
package cn.jalnotix.reward.ui.login;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import cn.jalnotix.base.util.ToastUtil;
import cn.jalnotix.reward.R;
import cn.jalnotix.reward.account.AccountManager;
import cn.jalnotix.reward.account.social.SocialLoginHelper;
import cn.jalnotix.reward.api.account.AccountApi;
import cn.jalnotix.reward.common.manager.AppProvider;
import cn.jalnotix.reward.json.account.UserAccountBasicJson;
import cn.jalnotix.reward.json.account.VerifyJson;
import cn.jalnotix.reward.ui.base.BaseActivity;
import cn.jalnotix.reward.widget.dialog.ProgressHud;

import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * 登录页: 手机号+密码登录, 验证码登录, 注册, 继续以游客身份使用, 以及微信/QQ/微博登录.
 * 登录成功后关闭 (LoginEvent由账户存储发出).
 */
public class LoginActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Values for the mode field; only setMode changes it, and it updates the views at the same
     * time.
     */
    private static final int MODE_PASSWORD = 0;
    private static final int MODE_CODE = 1;
    private static final int MODE_REGISTER = 2;

    /** 手机号密码登录的认证类型 */
    private static final int AUTH_TYPE_PHONE = 1;
    /** 验证码登录的类型 */
    private static final int CODE_TYPE_LOGIN = 0;

    private EditText phoneInput;
    private EditText passwordInput;
    private EditText codeInput;
    private View passwordRow;
    private View codeRow;
    private TextView submitButton;
    private TextView modePassword;
    private TextView modeCode;
    private TextView modeRegister;

    private int mode = MODE_PASSWORD;
    /**
     * Set by socialLogin and stays null when no social login was tried, in which case onDestroy
     * skips clear.
     */
    private SocialLoginHelper socialLoginHelper;

    public static void start(Context context) {
        Intent intent = new Intent(context, LoginActivity.class);
        if (!(context instanceof android.app.Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        setTitle(R.string.login_title);

        phoneInput = (EditText) findViewById(R.id.login_phone);
        passwordInput = (EditText) findViewById(R.id.login_password);
        codeInput = (EditText) findViewById(R.id.login_code);
        passwordRow = findViewById(R.id.login_password_row);
        codeRow = findViewById(R.id.login_code_row);
        submitButton = (TextView) findViewById(R.id.login_submit);
        modePassword = (TextView) findViewById(R.id.login_mode_password);
        modeCode = (TextView) findViewById(R.id.login_mode_code);
        modeRegister = (TextView) findViewById(R.id.login_mode_register);

        submitButton.setOnClickListener(this);
        modePassword.setOnClickListener(this);
        modeCode.setOnClickListener(this);
        modeRegister.setOnClickListener(this);
        findViewById(R.id.login_get_code).setOnClickListener(this);
        findViewById(R.id.login_guest).setOnClickListener(this);
        findViewById(R.id.login_wechat).setOnClickListener(this);
        findViewById(R.id.login_qq).setOnClickListener(this);
        findViewById(R.id.login_weibo).setOnClickListener(this);

        // Sets both the rows and the mode marks, so the screen starts in line with the mode
        // field's default.
        setMode(MODE_PASSWORD);
    }

    @Override
    protected void onDestroy() {
        // The helper is shared through AppProvider, so it must not keep this activity.
        if (socialLoginHelper != null) {
            socialLoginHelper.clear();
        }
        super.onDestroy();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.login_mode_password:
                setMode(MODE_PASSWORD);
                break;
            case R.id.login_mode_code:
                setMode(MODE_CODE);
                break;
            case R.id.login_mode_register:
                setMode(MODE_REGISTER);
                break;
            case R.id.login_get_code:
                requestCode();
                break;
            case R.id.login_submit:
                submit();
                break;
            case R.id.login_guest:
                stayGuest();
                break;
            case R.id.login_wechat:
                // The numbers are the loginType codes listed on socialLogin.
                socialLogin(1);
                break;
            case R.id.login_weibo:
                socialLogin(3);
                break;
            case R.id.login_qq:
                socialLogin(5);
                break;
            default:
                break;
        }
    }

    /**
     * 密码登录: 手机号+密码; 验证码登录: 手机号+验证码; 注册: 手机号+验证码+密码.
     */
    private void setMode(int mode) {
        this.mode = mode;
        // The password row hides only in code mode and the code row only in password mode, so
        // register shows both: MODE_REGISTER (2) makes both checks false and both rows VISIBLE.
        passwordRow.setVisibility(mode == MODE_CODE ? View.GONE : View.VISIBLE);
        codeRow.setVisibility(mode == MODE_PASSWORD ? View.GONE : View.VISIBLE);
        markMode(modePassword, mode == MODE_PASSWORD);
        markMode(modeCode, mode == MODE_CODE);
        markMode(modeRegister, mode == MODE_REGISTER);
        submitButton.setText(mode == MODE_REGISTER ? R.string.login_register : R.string.login_submit);
    }

    private void markMode(TextView view, boolean selected) {
        view.setSelected(selected);
        // The selected mode's text uses CH_1 and the others CT_5.
        view.setTextColor(getResources().getColor(selected ? R.color.CH_1 : R.color.CT_5));
    }

    private String getPhone() {
        // The phone is trimmed for every use; the password in submit is not trimmed, so spaces
        // count as part of it.
        return phoneInput.getText().toString().trim();
    }

    private void requestCode() {
        String phone = getPhone();
        if (TextUtils.isEmpty(phone)) {
            ToastUtil.show(getString(R.string.login_phone_empty));
            return;
        }
        // The code is requested with CODE_TYPE_LOGIN in every mode, registration included; no HUD
        // is shown, and a success only toasts that the code was sent.
        new AccountApi().requestRegisterVerifyCode(phone, CODE_TYPE_LOGIN, null)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<VerifyJson>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        ToastUtil.showError(e);
                    }

                    @Override
                    public void onNext(VerifyJson verifyJson) {
                        ToastUtil.show(getString(R.string.login_code_sent));
                    }
                });
    }

    private void submit() {
        String phone = getPhone();
        String password = passwordInput.getText().toString();
        String code = codeInput.getText().toString().trim();
        if (TextUtils.isEmpty(phone)) {
            ToastUtil.show(getString(R.string.login_phone_empty));
            return;
        }
        // The checks mirror setMode: a password is needed unless in code mode, a code unless in
        // password mode. Fields hidden by the mode are never checked, even if they hold text.
        if (mode != MODE_CODE && TextUtils.isEmpty(password)) {
            ToastUtil.show(getString(R.string.login_password_empty));
            return;
        }
        if (mode != MODE_PASSWORD && TextUtils.isEmpty(code)) {
            ToastUtil.show(getString(R.string.login_code_empty));
            return;
        }

        ProgressHud.show(this);
        // Shared by all three modes; a success finishes with RESULT_OK.
        AccountManager.LoginCallback callback = new AccountManager.LoginCallback() {
            @Override
            public void onSuccess(UserAccountBasicJson json) {
                ProgressHud.dismiss(LoginActivity.this);
                onLoggedIn();
            }

            @Override
            public void onError(Throwable e) {
                ProgressHud.dismiss(LoginActivity.this);
                ToastUtil.showError(e);
            }
        };
        switch (mode) {
            case MODE_PASSWORD:
                AccountManager.getInstance().loginWithPassword(phone, password, AUTH_TYPE_PHONE, callback);
                break;
            case MODE_CODE:
                AccountManager.getInstance().loginByCode(phone, CODE_TYPE_LOGIN, code, callback);
                break;
            case MODE_REGISTER:
                // No email on this screen; the invitation code kept at first start goes along.
                AccountManager.getInstance().register(null, password, phone, code,
                        AccountManager.getInstance().getInvitationCode(), callback);
                break;
            default:
                break;
        }
    }

    /**
     * 以游客身份继续: 已有游客账号时直接关闭, 否则(如退出登录后)先注册游客.
     */
    private void stayGuest() {
        // A positive mid means an account is already stored, so the screen just closes without a
        // result.
        if (AccountManager.getInstance().getMid() > 0) {
            finish();
            return;
        }
        ProgressHud.show(this);
        AccountManager.getInstance().registerGuest(new AccountManager.GuestRegisterCallback() {
            @Override
            public void onResult(boolean isSucceed, Throwable e) {
                // The HUD is dismissed for either outcome; on failure the screen stays open.
                ProgressHud.dismiss(LoginActivity.this);
                if (isSucceed) {
                    finish();
                } else {
                    ToastUtil.showError(e);
                }
            }
        });
    }

    /**
     * loginType 1 微信, 3 微博, 5 QQ. The results of Weibo and QQ come back through
     * BaseActivity.onActivityResult, WeChat's through WXEntryActivity, both to the shared helper.
     */
    private void socialLogin(int loginType) {
        // The same shared helper serves every attempt; keeping it in the field lets onDestroy
        // detach this activity.
        socialLoginHelper = AppProvider.getSocialManager();
        // WeChat answers later through WXEntryActivity, or never when it is not installed (the
        // helper then says so), so only Weibo and QQ show the progress while they answer.
        if (loginType != 1) {
            ProgressHud.show(this);
        }
        // The progress controller gives the helper its own way to dismiss the HUD.
        socialLoginHelper.start(this, loginType, new SocialLoginHelper.ProgressController() {
            @Override
            public void dismiss() {
                ProgressHud.dismiss(LoginActivity.this);
            }
        }, new SocialLoginHelper.LoginCallback() {
            @Override
            public void onLoginSuccess(int loginType) {
                ProgressHud.dismiss(LoginActivity.this);
                onLoggedIn();
            }

            @Override
            public void onLoginResult(int loginType, boolean isSuccess, int errorCode, String errorString) {
                ProgressHud.dismiss(LoginActivity.this);
                // A failure keeps the screen open; it shows a toast only when a message came back.
                if (isSuccess) {
                    onLoggedIn();
                } else if (!TextUtils.isEmpty(errorString)) {
                    // A null message means the user cancelled.
                    ToastUtil.show(errorString);
                }
            }
        });
    }

    /**
     * The account store has already posted LoginEvent when it saved the login.
     */
    private void onLoggedIn() {
        // RESULT_OK tells a caller that used startActivityForResult that the login happened.
        setResult(RESULT_OK);
        finish();
    }
}
