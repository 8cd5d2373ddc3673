/*
 * Builds a modal password prompt from the verify_pwd_dialog layout, shows it at 80% of screen
 * width, and hands the typed text to a DialogOnClickListener. Cancel only closes it; confirm
 * leaves closing to the caller.
 */
package com.branoro.archive.dialog;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.graphics.drawable.ColorDrawable;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.TextView;

import com.branoro.connect.R;

public class PasswordDialog {

    private Activity context;
    private DialogOnClickListener clickListener;

    public interface DialogOnClickListener {
        public void confirmOnClickListener(String password);
    }

    public PasswordDialog(Activity activity, DialogOnClickListener clickListener) {
        this.context = activity;
        this.clickListener = clickListener;
    }

    public Dialog showDialog() {
        View root = LayoutInflater.from(context).inflate(R.layout.verify_pwd_dialog, null, false);
        final TextView cancalTV = (TextView) root.findViewById(R.id.cancel_tv);
        final TextView confirmTV = (TextView) root.findViewById(R.id.confirm_tv);
        final EditText inputPassword = (EditText) root.findViewById(com.branoro.course.R.id.input_password);
        final AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setView(root);
        // Not cancelable, so back presses and outside taps do nothing; only the cancel text closes
        // it.
        builder.setCancelable(false);
        final Dialog dialog = builder.create();
        // A transparent window background lets the inflated layout supply the visible frame.
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(0));
        dialog.show();
        Display d = context.getWindowManager().getDefaultDisplay(); // 获取屏幕宽、高用
        WindowManager.LayoutParams p = dialog.getWindow().getAttributes(); // 获取对话框当前的参数值
        // Example: a display 1080 px wide gives (int)(1080 * 0.8) = 864 px.
        p.width = (int) (d.getWidth() * 0.8); // 宽度设置为屏幕的0.8
        dialog.getWindow().setAttributes(p); // 设置生效

        cancalTV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Cancel dismisses without calling the listener, so callers get no notice that the
                // prompt was abandoned.
                dialog.dismiss();
            }
        });

        confirmTV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog is left open here; the archive classes dismiss it on success and keep
                // it up after a wrong password.
                clickListener.confirmOnClickListener(inputPassword.getText().toString());

            }
        });
        // Returned already showing, so callers keep it only to dismiss it later.
        return dialog;
    }

}
