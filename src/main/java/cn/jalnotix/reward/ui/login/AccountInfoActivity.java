/*
 * Shows the signed-in member's avatar, nickname, signature and gender and lets each be changed. A
 * row click starts the photo picker, the text editor activity or a gender dialog. Their results
 * arrive in onActivityResult or the dialog, which call the matching update method. Every update
 * shows the progress HUD and sends the change; on success it calls reloadAccount, which fetches
 * the account and rebinds the views. The HUD is dismissed only at the end of that chain or on the
 * first error, and network calls go through subscribe, which runs them on the io scheduler and
 * delivers results on the main thread.
 */
package cn.jalnotix.reward.ui.login;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import cn.jalnotix.base.util.ToastUtil;
import cn.jalnotix.reward.R;
import cn.jalnotix.reward.account.AccountConfig;
import cn.jalnotix.reward.account.AccountManager;
import cn.jalnotix.reward.api.account.AccountApi;
import cn.jalnotix.reward.data.member.MemberInfoBean;
import cn.jalnotix.reward.data.post.RewardMember;
import cn.jalnotix.reward.json.account.AccountCheckJson;
import cn.jalnotix.reward.json.account.ModifyNicknameJson;
import cn.jalnotix.reward.ui.base.BaseActivity;
import cn.jalnotix.reward.ui.picker.PhotoPicker;
import cn.jalnotix.reward.ui.postdetail.LocalMediaConverter;
import cn.jalnotix.reward.upload.MediaUploader;
import cn.jalnotix.reward.upload.ProgressListener;
import cn.jalnotix.reward.upload.UploadCallback;
import cn.jalnotix.reward.widget.dialog.ProgressHud;

import com.facebook.drawee.view.SimpleDraweeView;
import com.zhihu.matisse.ResultItem;

import java.util.List;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * 编辑个人资料: 头像, 昵称, 签名, 性别. Every change is saved on the server and the account is
 * then reloaded through AccountManager.
 */
public class AccountInfoActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Request codes that onActivityResult uses to tell which screen is answering; they must stay
     * distinct.
     */
    private static final int REQUEST_AVATAR = 1;
    private static final int REQUEST_NICKNAME = 2;
    private static final int REQUEST_SIGN = 3;

    private SimpleDraweeView avatarView;
    private TextView nicknameView;
    private TextView signView;
    private TextView genderView;

    /**
     * One api and one uploader per activity instance, used for the nickname check, the nickname
     * and avatar calls and the image upload.
     */
    private AccountApi accountApi = new AccountApi();
    private MediaUploader uploader = new MediaUploader();

    public static void start(Context context) {
        Intent intent = new Intent(context, AccountInfoActivity.class);
        // Starting an activity from a non-activity context needs a new task, otherwise Android
        // refuses the start.
        if (!(context instanceof android.app.Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_account_info);
        setTitle(R.string.account_info_title);

        avatarView = (SimpleDraweeView) findViewById(R.id.account_info_avatar);
        nicknameView = (TextView) findViewById(R.id.account_info_nickname);
        signView = (TextView) findViewById(R.id.account_info_sign);
        genderView = (TextView) findViewById(R.id.account_info_gender);
        findViewById(R.id.account_info_avatar_row).setOnClickListener(this);
        findViewById(R.id.account_info_nickname_row).setOnClickListener(this);
        findViewById(R.id.account_info_sign_row).setOnClickListener(this);
        findViewById(R.id.account_info_gender_row).setOnClickListener(this);

        // The views show whatever AccountManager holds now; later changes reach them only through
        // reloadAccount.
        bindInfo();
    }

    private void bindInfo() {
        MemberInfoBean member = AccountManager.getInstance().getMemberInfo();
        // With no member loaded the views keep their layout defaults.
        if (member == null) {
            return;
        }
        // An empty url is skipped so the drawee keeps its current image.
        if (!TextUtils.isEmpty(member.headPic)) {
            avatarView.setImageURI(member.headPic);
        }
        nicknameView.setText(member.nickName);
        signView.setText(member.userSign);
        // 0 未设置, 1 男, 其他 女 (as MemberHeaderView shows it)
        genderView.setText(member.gender == 0 ? "" : getString(member.gender == 1 ? R.string.account_info_male : R.string.account_info_female));
    }

    @Override
    public void onClick(View v) {
        // Read on every click so the editors start from the values currently stored; with no
        // member they get null and start empty.
        MemberInfoBean member = AccountManager.getInstance().getMemberInfo();
        switch (v.getId()) {
            case R.id.account_info_avatar_row:
                PhotoPicker.pick(this, REQUEST_AVATAR);
                break;
            case R.id.account_info_nickname_row:
                // The nickname editor opens only after the server allows a change, see
                // checkNicknameEditable.
                checkNicknameEditable(member == null ? null : member.nickName);
                break;
            case R.id.account_info_sign_row:
                AccountInputActivity.startForResult(this, getString(R.string.account_info_sign),
                        getString(R.string.account_info_sign_hint), member == null ? null : member.userSign, REQUEST_SIGN);
                break;
            case R.id.account_info_gender_row:
                chooseGender();
                break;
            default:
                break;
        }
    }

    /**
     * The server says whether the nickname may be changed now; if not, its message is shown.
     */
    private void checkNicknameEditable(final String nickname) {
        subscribe(accountApi.checkNicknameModifyEnable(), new Result<AccountCheckJson>() {
            @Override
            void onResult(AccountCheckJson json) {
                // Only an explicit enable of 0 blocks the edit; a null reply or any other value
                // opens the editor. No HUD is shown for this check.
                if (json != null && json.enable == 0) {
                    ToastUtil.show(json.msg);
                } else {
                    AccountInputActivity.startForResult(AccountInfoActivity.this, getString(R.string.account_info_nickname),
                            getString(R.string.account_info_nickname_hint), nickname, REQUEST_NICKNAME);
                }
            }
        });
    }

    private void chooseGender() {
        String[] items = {getString(R.string.account_info_male), getString(R.string.account_info_female)};
        new AlertDialog.Builder(this)
                .setTitle(R.string.account_info_gender)
                .setItems(items, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Item 0 is male and maps to gender 1, item 1 maps to gender 2; passing
                        // null keeps the current signature.
                        updateInfo(null, which == 0 ? 1 : 2);
                    }
                })
                .show();
    }

    /**
     * Signature and gender are saved together; a null signature keeps the current one.
     */
    private void updateInfo(String sign, int gender) {
        MemberInfoBean member = AccountManager.getInstance().getMemberInfo();
        if (sign == null) {
            sign = member == null ? "" : member.userSign;
        }
        // A negative gender, such as the -1 sent after the signature editor, keeps the stored
        // gender; with no member it falls back to 0, unset.
        if (gender < 0) {
            gender = member == null ? 0 : member.gender;
        }
        // Birthday is not edited here but is sent back unchanged, or 0 with no member, because the
        // update call takes all three fields.
        long birthday = member == null ? 0 : member.birthTimestamp;
        ProgressHud.show(this);
        // On success the HUD stays up until reloadAccount finishes.
        AccountManager.getInstance().updateInfo(sign, birthday, gender, new AccountManager.ResultCallback() {
            @Override
            public void onSuccess() {
                reloadAccount();
            }

            @Override
            public void onError(Throwable e) {
                ProgressHud.dismiss(AccountInfoActivity.this);
                ToastUtil.showError(e);
            }
        });
    }

    private void updateNickname(String nickname) {
        // A blank or whitespace-only name is rejected with the hint text and nothing is sent; only
        // the trimmed value goes to the server.
        if (TextUtils.isEmpty(nickname.trim())) {
            ToastUtil.show(getString(R.string.account_info_nickname_hint));
            return;
        }
        ProgressHud.show(this);
        subscribe(accountApi.updateNickname(nickname.trim()), new Result<ModifyNicknameJson>() {
            @Override
            void onResult(ModifyNicknameJson json) {
                // The reply's content is not used; the fresh account comes from reloadAccount.
                reloadAccount();
            }
        });
    }

    /**
     * The picked image is uploaded first; its url is then set as the avatar.
     */
    private void updateAvatar(List<ResultItem> items) {
        ProgressHud.show(this);
        // Only the first picked item is uploaded. onActivityResult calls this only with a
        // non-empty list, so subList(0, 1) is in range. Progress is ignored.
        uploader.upload(LocalMediaConverter.convert(items.subList(0, 1)), "", new ProgressListener() {
            @Override
            public void onProgress(long total, long uploaded, int index) {
            }
        }, new UploadCallback() {
            @Override
            public void onFailure(String message) {
                ProgressHud.dismiss(AccountInfoActivity.this);
                ToastUtil.show(message);
            }

            @Override
            public void onSuccess(List<String> uris, List<String> keys) {
                // An upload that succeeds without any url ends the chain quietly, only dismissing
                // the HUD.
                if (uris == null || uris.isEmpty()) {
                    ProgressHud.dismiss(AccountInfoActivity.this);
                    return;
                }
                // The first returned url becomes the avatar; setAvatar and then reloadAccount keep
                // the HUD up until the new account is bound.
                subscribe(accountApi.setAvatar(uris.get(0)), new Result<RewardMember>() {
                    @Override
                    void onResult(RewardMember member) {
                        reloadAccount();
                    }
                });
            }
        });
    }

    /**
     * Reads the saved account back from the server, then shows it.
     */
    private void reloadAccount() {
        // Both outcomes dismiss the HUD, ending the chain that any update started.
        AccountManager.getInstance().fetchAccountInfo(new AccountManager.AccountInfoCallback() {
            @Override
            public void onSuccess(AccountConfig config) {
                ProgressHud.dismiss(AccountInfoActivity.this);
                bindInfo();
            }

            @Override
            public void onError(Throwable e) {
                ProgressHud.dismiss(AccountInfoActivity.this);
                ToastUtil.showError(e);
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled editor or picker, or one returning no data, changes nothing.
        if (resultCode != RESULT_OK || data == null) {
            return;
        }
        switch (requestCode) {
            case REQUEST_AVATAR:
                // The picker returns its selection as a parcelable list under this key.
                List<ResultItem> items = data.getParcelableArrayListExtra("extra_result_selection");
                if (items != null && !items.isEmpty()) {
                    updateAvatar(items);
                }
                break;
            case REQUEST_NICKNAME:
                updateNickname(data.getStringExtra(AccountInputActivity.EXTRA_TEXT));
                break;
            case REQUEST_SIGN:
                // -1 tells updateInfo to keep the stored gender while saving the new signature.
                updateInfo(data.getStringExtra(AccountInputActivity.EXTRA_TEXT), -1);
                break;
            default:
                break;
        }
    }

    /**
     * Shared pipeline for AccountApi calls: work on the io scheduler, callbacks on the main
     * thread. Any error dismisses the HUD and is shown as a toast, so callers handle only the
     * value; completion needs nothing.
     */
    private <T> void subscribe(Observable<T> observable, final Result<T> result) {
        observable.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<T>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        ProgressHud.dismiss(AccountInfoActivity.this);
                        ToastUtil.showError(e);
                    }

                    @Override
                    public void onNext(T t) {
                        result.onResult(t);
                    }
                });
    }

    /**
     * Value-only callback used by subscribe; errors never reach it.
     */
    private abstract static class Result<T> {
        abstract void onResult(T t);
    }
}
