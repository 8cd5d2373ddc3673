package com.branoro.widget;

import android.app.Dialog;
import android.content.Context;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.ViewSwitcher;

/**
 * A dialog asking to confirm with its message (first view), then showing progress while the
 * confirmed work runs (second view).
 */
public class SimpleConfirmDialog extends Dialog {
    private final ViewSwitcher mViewSwitcher;

    public SimpleConfirmDialog(Context context, CharSequence message) {
        super(context);
        mViewSwitcher = new ViewSwitcher(context);
        TextView messageView = new TextView(context);
        messageView.setText(message);
        // Adding order sets the indexes: the message is view 0 and the progress bar view 1. A
        // ViewSwitcher refuses a third child.
        mViewSwitcher.addView(messageView);
        mViewSwitcher.addView(new ProgressBar(context));
        setContentView(mViewSwitcher);
    }

    public ViewSwitcher getmViewSwitcher() {
        return mViewSwitcher;
    }
}
