package cn.jalnotix.base.util;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.widget.Toast;

import cn.jalnotix.base.BaseApplication;

/**
 * Stand-in for the maker's base library ToastUtil (no source available): shows short Toasts
 * on the main thread with the application context.
 */
public class ToastUtil {

    private static final Handler mainHandler = new Handler(Looper.getMainLooper());

    public static void show(final CharSequence text) {
        if (TextUtils.isEmpty(text)) {
            return;
        }
        if (Looper.myLooper() == Looper.getMainLooper()) {
            Toast.makeText(BaseApplication.getAppContext(), text, Toast.LENGTH_SHORT).show();
        } else {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(BaseApplication.getAppContext(), text, Toast.LENGTH_SHORT).show();
                }
            });
        }
    }

    public static void showToast(CharSequence text) {
        show(text);
    }

    /** Shows the error's message. */
    public static void show(Throwable throwable) {
        showError(throwable);
    }

    /** Shows the error's message, or a generic network-error text when it has none. */
    public static void showError(Throwable throwable) {
        String message = throwable == null ? null : throwable.getMessage();
        show(TextUtils.isEmpty(message) ? "网络错误" : message);
    }
}
