/*
 * Settings screen whose only action, logout, is shown only to users who are not guests. The button
 * asks for confirmation, then logout clears the account and registers a guest behind a progress
 * overlay. Whatever the result, the page sets RESULT_OK and closes, so a caller that started it
 * for a result hears back.
 */
package cn.jalnotix.reward.ui.setting;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.view.View;

import cn.jalnotix.base.util.ToastUtil;
import cn.jalnotix.reward.R;
import cn.jalnotix.reward.account.AccountManager;
import cn.jalnotix.reward.common.manager.AppProvider;
import cn.jalnotix.reward.ui.base.BaseActivity;
import cn.jalnotix.reward.widget.dialog.ProgressHud;

/**
 * 设置页: 退出登录. After logging out the device goes on as a guest.
 */
public class SettingActivity extends BaseActivity {

    private View logoutButton;

    /**
     * A requestCode of 0 or more starts the page for a result (from an Activity); -1 just opens it.
     */
    public static void start(Context context, int requestCode) {
        Intent intent = new Intent(context, SettingActivity.class);
        // Only an Activity can start a page for a result; a non-Activity context with a
        // requestCode of 0 or more falls through to a plain start.
        if (requestCode >= 0 && context instanceof Activity) {
            ((Activity) context).startActivityForResult(intent, requestCode);
            return;
        }
        // Starting an activity from a non-Activity context needs FLAG_ACTIVITY_NEW_TASK.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting);
        setTitle(R.string.setting_title);

        logoutButton = findViewById(R.id.setting_logout);
        logoutButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                confirmLogout();
            }
        });
        // A guest has nothing to log out of.
        logoutButton.setVisibility(AppProvider.getAccountManager().isGuest() ? View.GONE : View.VISIBLE);
    }

    private void confirmLogout() {
        new AlertDialog.Builder(this)
                .setMessage(R.string.setting_logout_confirm)
                .setNegativeButton(R.string.setting_cancel, null)
                .setPositiveButton(R.string.setting_logout, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        logout();
                    }
                })
                .show();
    }

    /**
     * Clears the account, then registers this device as a guest again so requests keep a token.
     */
    private void logout() {
        // The account is cleared before guest registration starts, so the guest takes the place of
        // the logged-in user.
        AccountManager.getInstance().logout();
        ProgressHud.show(this);
        AccountManager.getInstance().registerGuest(new AccountManager.GuestRegisterCallback() {
            @Override
            public void onResult(boolean isSucceed, Throwable e) {
                // Runs on success and on failure alike: the overlay is dismissed and the page
                // closes either way, with an error toast only on failure.
                ProgressHud.dismiss(SettingActivity.this);
                if (!isSucceed) {
                    ToastUtil.showError(e);
                }
                setResult(RESULT_OK);
                finish();
            }
        });
    }
}
