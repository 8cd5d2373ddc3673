/*
 * Wraps a ready-made Dialog in a lifecycle-aware DialogFragment so it can be shown through a
 * FragmentManager. The dialog and the optional dismiss listener are set only by the static
 * factories and given back from onCreateDialog. show falls back to a commit that tolerates state
 * loss when the normal show throws, and the dialog is dismissed when the view is destroyed.
 */
package com.branoro.fragment;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import com.trello.rxlifecycle2.components.support.RxAppCompatDialogFragment;

public final class McDialogFragment extends RxAppCompatDialogFragment {

    private final static String TAG = "McDialogFragment";

    private Dialog mDialog;

    private DialogInterface.OnDismissListener mOnDismissListener;

    public static McDialogFragment newInstance(Dialog dialog) {
        McDialogFragment fragment = new McDialogFragment();
        fragment.mDialog = dialog;
        return fragment;
    }

    public static McDialogFragment newInstance(Dialog dialog, DialogInterface.OnDismissListener onDismissListener) {
        McDialogFragment fragment = new McDialogFragment();
        fragment.mDialog = dialog;
        fragment.mOnDismissListener = onDismissListener;
        return fragment;
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // The dialog is held in a plain field, not in the arguments, so a fragment instance
        // created without a factory reaches this throw.
        if (mDialog == null) {
            throw new NullPointerException("dialog can not be null!");
        }
        return mDialog;
    }

    public final void show(FragmentManager fragmentManager) {
        show(fragmentManager, TAG);
    }

    @Override
    public void show(FragmentManager fragmentManager, String tag) {
        // If the normal show throws, the same fragment is added under the same tag with
        // commitAllowingStateLoss, so it can still appear once the state has been saved.
        try {
            super.show(fragmentManager, tag);
        } catch (Exception e) {
            e.printStackTrace();
            FragmentTransaction transaction = fragmentManager.beginTransaction();
            transaction.add(this, tag);
            transaction.commitAllowingStateLoss();
        }
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        if (mOnDismissListener != null) {
            mOnDismissListener.onDismiss(dialog);
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Dismissal follows the view teardown; any exception it throws is printed and swallowed.
        try {
            dismiss();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
