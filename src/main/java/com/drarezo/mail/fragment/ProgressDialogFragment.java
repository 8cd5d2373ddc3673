/*
 * Shows a progress dialog with no determinate value. newInstance stores the title and message in
 * the arguments, and onCreateDialog reads them back when the dialog is built.
 */
package com.drarezo.mail.fragment;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;

/** An indeterminate progress dialog. */
public class ProgressDialogFragment extends DialogFragment {
    public static ProgressDialogFragment newInstance(String title, String message) {
        ProgressDialogFragment fragment = new ProgressDialogFragment();
        Bundle args = new Bundle();
        args.putString("title", title);
        args.putString("message", message);
        // Kept in the arguments so the dialog can be rebuilt with the same text after the fragment
        // is recreated.
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        ProgressDialog dialog = new ProgressDialog(getActivity());
        // No percentage is ever set, so the dialog shows a spinner only.
        dialog.setIndeterminate(true);
        dialog.setTitle(getArguments().getString("title"));
        dialog.setMessage(getArguments().getString("message"));
        return dialog;
    }
}
