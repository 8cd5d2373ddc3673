/*
 * Process-wide holder of one loading dialog. Showing a new dialog first closes the previous one,
 * so at most one is held at a time.
 */
package com.branoro.luckymoney.bean;

import android.app.Activity;
import android.app.ProgressDialog;

/**
 * The one loading dialog of the lucky money screens.
 */
public class DialogBean {
    private static final DialogBean INSTANCE = new DialogBean();
    private ProgressDialog dialog;

    public static DialogBean getInstance() {
        return INSTANCE;
    }

    public void showLoading(Activity activity) {
        hideLoading();
        // Indeterminate and not cancelable by the user, so the dialog stays up until hideLoading
        // closes it.
        dialog = ProgressDialog.show(activity, null, null, true, false);
    }

    public void hideLoading() {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
        // Cleared even if the dialog was already gone, so the dead Activity is not referenced.
        dialog = null;
    }
}
