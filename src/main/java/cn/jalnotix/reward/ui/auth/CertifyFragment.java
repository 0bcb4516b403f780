/*
 * Shows a one-button alert asking the member to certify. show() adds it under a fixed tag and
 * skips the call when a fragment with that tag is already in the manager, so repeated triggers
 * never stack dialogs.
 */
package cn.jalnotix.reward.ui.auth;

import android.app.Dialog;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentManager;
import android.support.v7.app.AlertDialog;

/**
 * Asks an unbound member to certify (bind a phone) before the action CertifyChecker stopped.
 */
public class CertifyFragment extends DialogFragment {

    private static final String TAG = "CertifyFragment";

    public static void show(FragmentManager manager) {
        if (manager.findFragmentByTag(TAG) == null) {
            new CertifyFragment().show(manager, TAG);
        }
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        return new AlertDialog.Builder(getActivity())
                .setMessage("请先绑定手机号")
                .setPositiveButton("知道了", null)
                .create();
    }
}
