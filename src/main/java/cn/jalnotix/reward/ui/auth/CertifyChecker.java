/*
 * Gates a user action behind account certification and returns whether the caller may proceed. The
 * order of checks is: the sourceId -999 bypass, then login, then a bound member, then the denied
 * ids, and last the certify ids. The static id vectors and the "kCertifyCounter" preference are
 * shared by every caller. needsCertify reads the same certifyIds vector without showing any UI.
 */
package cn.jalnotix.reward.ui.auth;

import android.app.Activity;
import android.content.SharedPreferences;
import android.support.annotation.NonNull;
import android.support.v4.app.FragmentActivity;

import cn.jalnotix.base.util.ToastUtil;
import cn.jalnotix.reward.account.AccountManager;
import cn.jalnotix.reward.common.manager.AppProvider;

import java.util.Vector;

public class CertifyChecker {

    /**
     * Source ids that can raise the certify prompt. Both vectors are static, so every caller in
     * the process sees the same contents.
     */
    private static Vector<Integer> certifyIds = new Vector<>(20);
    private static Vector<Integer> deniedIds = new Vector<>(20);

    public static boolean checkCertify(@NonNull FragmentActivity activity, String source, int sourceId) {
        return checkCertify(activity, source, sourceId, -1);
    }

    public static boolean checkCertify(@NonNull FragmentActivity activity, String source, int sourceId, int customIcon) {
        if (activity == null) return false;
        // -999 skips the check entirely
        if (sourceId == -999) return true;

        // A caller who is not logged in gets a toast asking them to log in first, and the call
        // returns false.
        if (!AccountManager.getInstance().isLoggedIn()) {
            ToastUtil.showToast("请先登录");
            return false;
        }
        // A bound member passes for any sourceId, so the id vectors are only checked for unbound
        // members.
        if (AccountManager.getInstance().getMemberInfo().isBind()) {
            return true;
        }
        // Ids in deniedIds are always refused, and onCertifyDenied is called with backEvent -1.
        if (deniedIds.contains(sourceId)) {
            onCertifyDenied(activity, -1);
            return false;
        } else {
            SharedPreferences preferences = AppProvider.getCommonPreferences();
            // "kCertifyCounter" works as a one-time switch. On the first call with an id in
            // certifyIds, the counter is -1, so the fragment is shown, 1 is stored and the call
            // returns false. On a later call the stored value is 1, so the call returns true.
            if (
                    1 == preferences.getInt("kCertifyCounter", -1) //阻止开关
                            || !certifyIds.contains(sourceId)
                    ) {
                return true;
            } else {
                // If the activity is finishing, no prompt is shown and the counter stays unset.
                // The call still returns false, so a later call can show the prompt.
                if (!activity.isFinishing()) {
                    CertifyFragment.show(activity.getSupportFragmentManager());
                    preferences.edit().putInt("kCertifyCounter", 1).apply();
                }
                return false;
            }
        }
    }

    public static void onCertifyDenied(@NonNull Activity activity, int backEvent) {
    }

    private static boolean containsCertifyId(int sourceId) {
        return certifyIds.contains(sourceId);
    }

    /**
     * Returns true only when id 60 is in certifyIds and the member is not bound.
     */
    public static boolean needsCertify() {
        return containsCertifyId(60) && !AccountManager.getInstance().getMemberInfo().isBind();
    }
}
