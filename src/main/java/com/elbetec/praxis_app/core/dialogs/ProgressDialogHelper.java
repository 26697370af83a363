/*
 * Thin wrappers for an indeterminate progress dialog with an empty title. dismiss accepts null or
 * an already closed dialog.
 */
package com.elbetec.praxis_app.core.dialogs;

import android.app.ProgressDialog;
import android.content.Context;

/**
 * Shows and closes the "please wait" dialog.
 */
public class ProgressDialogHelper {

    public static ProgressDialog show(Context context, String message) {
        return ProgressDialog.show(context, "", message, true);
    }

    public static void dismiss(ProgressDialog dialog) {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }
}
