/*
 * Shows a two-button confirmation dialog whose texts and id travel in the fragment's arguments.
 * newInstance fills the arguments, and onCreateDialog builds the AlertDialog from them. Button
 * clicks and cancellation are then reported to the hosting activity, which must implement
 * ConfirmationDialogFragmentListener; the id tells apart several dialogs hosted by the same
 * activity.
 */
package com.drarezo.mail.fragment;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v7.app.AlertDialog;

/** Asks the user to confirm; the answer goes to the hosting activity under the dialog's id. */
public class ConfirmationDialogFragment extends DialogFragment implements DialogInterface.OnClickListener {
    public interface ConfirmationDialogFragmentListener {
        void doPositiveClick(int dialogId);

        void doNegativeClick(int dialogId);

        void dialogCancelled(int dialogId);
    }

    public static ConfirmationDialogFragment newInstance(int dialogId, String title, String message,
                                                         String confirmText, String cancelText) {
        ConfirmationDialogFragment fragment = new ConfirmationDialogFragment();
        Bundle args = new Bundle();
        args.putInt("id", dialogId);
        args.putString("title", title);
        args.putString("message", message);
        args.putString("confirm", confirmText);
        args.putString("cancel", cancelText);
        // Arguments survive the fragment being recreated, for example on rotation, whereas
        // constructor fields would not.
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Bundle args = getArguments();
        return new AlertDialog.Builder(getActivity())
                .setTitle(args.getString("title"))
                .setMessage(args.getString("message"))
                .setPositiveButton(args.getString("confirm"), this)
                .setNegativeButton(args.getString("cancel"), this)
                .create();
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // Casts the host activity, so a host that does not implement the listener fails here with
        // ClassCastException.
        ConfirmationDialogFragmentListener listener = (ConfirmationDialogFragmentListener) getActivity();
        if (which == DialogInterface.BUTTON_POSITIVE) {
            listener.doPositiveClick(getArguments().getInt("id"));
        } else {
            listener.doNegativeClick(getArguments().getInt("id"));
        }
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        // Called when the dialog is dismissed without a button, for example by back or a touch
        // outside it.
        super.onCancel(dialog);
        ((ConfirmationDialogFragmentListener) getActivity()).dialogCancelled(getArguments().getInt("id"));
    }
}
