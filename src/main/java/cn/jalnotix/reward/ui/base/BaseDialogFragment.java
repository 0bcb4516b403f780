package cn.jalnotix.reward.ui.base;

import android.support.v4.app.DialogFragment;

/**
 * Base of the app's full-screen dialog fragments (support-library DialogFragment).
 */
public abstract class BaseDialogFragment extends DialogFragment {
}
