/*
 * ConfirmDialog itself cannot be instantiated; all the work is in Builder. Builder collects the
 * title, the message and each button's text and listener, then show builds a platform AlertDialog,
 * shows it and returns it. asDialogListener wraps the button listeners so callers pass a
 * View.OnClickListener instead of the dialog interface.
 */
package cn.jalnotix.reward.widget.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;

/**
 * Title, message and up to two buttons. Each button closes the dialog and then runs its click
 * listener (a null listener only closes).
 */
public class ConfirmDialog {

    private ConfirmDialog() {
    }

    public static class Builder {
        private final Context context;
        private final String title;
        private final String message;
        private String positiveText;
        private View.OnClickListener positiveListener;
        private String negativeText;
        private View.OnClickListener negativeListener;

        public Builder(Context context, String title, String message) {
            this.context = context;
            this.title = title;
            this.message = message;
        }

        public Builder setPositiveButton(String text, View.OnClickListener listener) {
            this.positiveText = text;
            this.positiveListener = listener;
            return this;
        }

        public Builder setNegativeButton(String text, View.OnClickListener listener) {
            this.negativeText = text;
            this.negativeListener = listener;
            return this;
        }

        public AlertDialog show() {
            AlertDialog.Builder builder = new AlertDialog.Builder(context)
                    .setTitle(title)
                    .setMessage(message);
            // A button is added only when its text was set, so a dialog with neither has no
            // buttons, and a listener given without text is ignored.
            if (positiveText != null) {
                builder.setPositiveButton(positiveText, asDialogListener(positiveListener));
            }
            if (negativeText != null) {
                builder.setNegativeButton(negativeText, asDialogListener(negativeListener));
            }
            AlertDialog dialog = builder.create();
            dialog.show();
            return dialog;
        }

        private static DialogInterface.OnClickListener asDialogListener(final View.OnClickListener listener) {
            return new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                    if (listener != null) {
                        View button = dialog instanceof AlertDialog ? ((AlertDialog) dialog).getButton(which) : null;
                        listener.onClick(button);
                    }
                }
            };
        }
    }
}
