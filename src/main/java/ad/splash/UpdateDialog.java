/*
 * Builds an AlertDialog from the settings collected in Builder and reports its lifecycle through a
 * LifecycleCallback: onOpen when the dialog appears and onClose when confirm is pressed. show
 * reads the builder only once, so changing the builder afterwards has no effect on that dialog.
 * The callback must be set, because both the show listener and the click listener call it.
 */
package ad.splash;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;

import app.callback.LifecycleCallback;

/**
 * 更新弹窗. A forced update has no cancel button; the callback's onClose follows the confirm.
 */
public class UpdateDialog {

    public static void show(Builder builder) {
        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(builder.activity)
                .setTitle(builder.title)
                .setMessage(builder.content)
                .setCancelable(builder.cancelable)
                .setPositiveButton(builder.confirmText, null);
        if (!builder.forceUpdate) {
            // The cancel button keeps a null listener, so pressing it just dismisses the dialog
            // and onClose is not called.
            dialogBuilder.setNegativeButton(builder.cancelText, null);
        }
        AlertDialog dialog = dialogBuilder.create();
        // The confirm button is bound on show so that autoDismiss decides whether it closes the
        // dialog.
        dialog.setOnShowListener(d -> {
            // Runs each time the dialog window is shown, not each time show is called on the
            // builder.
            builder.callback.onOpen();
            // Replacing the button's own listener skips the default dismiss. With autoDismiss
            // false, the dialog stays up after confirm, and onClose fires again on each press.
            dialog.getButton(DialogInterface.BUTTON_POSITIVE).setOnClickListener(v -> {
                if (builder.autoDismiss) {
                    dialog.dismiss();
                }
                builder.callback.onClose();
            });
        });
        dialog.show();
    }

    public static class Builder {
        String title;
        String content;
        Activity activity;
        String confirmText;
        String cancelText;
        boolean forceUpdate;
        boolean cancelable;
        boolean autoDismiss;
        LifecycleCallback callback;

        public Builder title(String title) {
            this.title = title;
            return this;
        }

        public Builder content(String content) {
            this.content = content;
            return this;
        }

        public Builder activity(Activity activity) {
            this.activity = activity;
            return this;
        }

        public Builder confirmText(String confirmText) {
            this.confirmText = confirmText;
            return this;
        }

        public Builder cancelText(String cancelText) {
            this.cancelText = cancelText;
            return this;
        }

        public Builder forceUpdate(boolean forceUpdate) {
            this.forceUpdate = forceUpdate;
            return this;
        }

        public Builder cancelable(boolean cancelable) {
            this.cancelable = cancelable;
            return this;
        }

        public Builder autoDismiss(boolean autoDismiss) {
            this.autoDismiss = autoDismiss;
            return this;
        }

        public Builder callback(LifecycleCallback callback) {
            this.callback = callback;
            return this;
        }
    }
}
