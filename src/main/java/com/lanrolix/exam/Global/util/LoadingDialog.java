// The app's one busy indicator: a modal ProgressDialog with a message, shown and hidden statically.
package com.lanrolix.exam.Global.util;

import android.app.ProgressDialog;
import android.content.Context;

public class LoadingDialog {
    private static ProgressDialog dialog;

    /**
     * Replaces any dialog still showing. The context must be an Activity.
     */
    public static void show(Context context, String message) {
        dismiss();
        dialog = new ProgressDialog(context);
        dialog.setMessage(message);
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
    }

    /**
     * Does nothing when no dialog is showing; a dialog whose activity is gone is just dropped.
     */
    public static void dismiss() {
        if (dialog != null && dialog.isShowing()) {
            try {
                dialog.dismiss();
            } catch (IllegalArgumentException ignored) {
            }
        }
        dialog = null;
    }
}
