package cn.jalnotix.aop.permission;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.List;

import cn.jalnotix.base.utils.ActivityUtils;

/**
 * Stand-in for the maker's permission library PermissionManager (no source available): checks
 * the permissions of a PermissionItem with Android, asks for the missing ones through a hidden
 * fragment of the activity, and calls back granted or denied.
 */
public class PermissionManager {

    private static final String FRAGMENT_TAG = "cn.jalnotix.aop.permission.request";
    private static final int REQUEST_CODE = 0x7e1;

    private final Context context;

    private PermissionManager(Context context) {
        this.context = context;
    }

    public static PermissionManager with(Context context) {
        return new PermissionManager(context);
    }

    public void request(final PermissionItem item, final PermissionCallback callback) {
        final String[] missing = missingPermissions(context, item.permissions);
        if (missing.length == 0) {
            callback.permissionGranted();
            return;
        }
        Activity activity = ActivityUtils.getActivity(context);
        if (!(activity instanceof FragmentActivity) || activity.isFinishing()) {
            // Nothing to ask from: the check alone decides.
            denied(context, null, item, callback);
            return;
        }
        final FragmentActivity fragmentActivity = (FragmentActivity) activity;
        if (!TextUtils.isEmpty(item.rationalMessage) && shouldShowRationale(fragmentActivity, missing)) {
            new AlertDialog.Builder(fragmentActivity)
                    .setMessage(item.rationalMessage)
                    .setPositiveButton(item.rationalButton, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            ask(fragmentActivity, missing, item, callback);
                        }
                    })
                    .setOnCancelListener(new DialogInterface.OnCancelListener() {
                        @Override
                        public void onCancel(DialogInterface dialog) {
                            denied(fragmentActivity, fragmentActivity, item, callback);
                        }
                    })
                    .show();
        } else {
            ask(fragmentActivity, missing, item, callback);
        }
    }

    private static void ask(FragmentActivity activity, String[] missing, PermissionItem item, PermissionCallback callback) {
        RequestFragment fragment = new RequestFragment();
        fragment.permissions = missing;
        fragment.item = item;
        fragment.callback = callback;
        // commitAllowingStateLoss, not commitNow: a request may come while another transaction runs.
        activity.getSupportFragmentManager().beginTransaction()
                .add(fragment, FRAGMENT_TAG)
                .commitAllowingStateLoss();
    }

    private static String[] missingPermissions(Context context, String[] permissions) {
        List<String> missing = new ArrayList<>();
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED) {
                missing.add(permission);
            }
        }
        return missing.toArray(new String[0]);
    }

    private static boolean shouldShowRationale(Activity activity, String[] permissions) {
        for (String permission : permissions) {
            if (ActivityCompat.shouldShowRequestPermissionRationale(activity, permission)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Shows the denied toast if asked for, offers the settings page when Android will not ask
     * again, and calls permissionDenied.
     */
    static void denied(Context context, final Activity activity, PermissionItem item, final PermissionCallback callback) {
        if (item.showDeniedToast && !TextUtils.isEmpty(item.deniedMessage)) {
            Toast.makeText(context, item.deniedMessage, Toast.LENGTH_SHORT).show();
        }
        String[] missing = missingPermissions(context, item.permissions);
        if (activity == null || activity.isFinishing() || !item.needGotoSetting
                || shouldShowRationale(activity, missing)) {
            callback.permissionDenied();
            return;
        }
        final boolean runNow = item.runIgnorePermission;
        new AlertDialog.Builder(activity)
                .setMessage(item.deniedMessage)
                .setPositiveButton(item.settingText, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                                Uri.fromParts("package", activity.getPackageName(), null));
                        activity.startActivity(intent);
                    }
                })
                .setNegativeButton(android.R.string.cancel, null)
                .setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialog) {
                        if (!runNow) {
                            callback.permissionDenied();
                        }
                    }
                })
                .show();
        if (runNow) {
            callback.permissionDenied();
        }
    }

    /**
     * Hidden fragment that asks Android for the permissions and receives the answer.
     */
    public static class RequestFragment extends Fragment {

        String[] permissions;
        PermissionItem item;
        PermissionCallback callback;

        @Override
        public void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            if (callback == null) {
                // Recreated by the system without its request: nothing to answer.
                getFragmentManager().beginTransaction().remove(this).commitAllowingStateLoss();
                return;
            }
            requestPermissions(permissions, REQUEST_CODE);
        }

        @Override
        public void onRequestPermissionsResult(int requestCode, @NonNull String[] names, @NonNull int[] results) {
            if (requestCode != REQUEST_CODE || callback == null) {
                return;
            }
            FragmentActivity activity = getActivity();
            getFragmentManager().beginTransaction().remove(this).commitAllowingStateLoss();
            boolean granted = results.length > 0;
            for (int result : results) {
                if (result != PackageManager.PERMISSION_GRANTED) {
                    granted = false;
                }
            }
            PermissionCallback answer = callback;
            callback = null;
            if (granted) {
                answer.permissionGranted();
            } else {
                denied(activity, activity, item, answer);
            }
        }
    }
}
