/*
 * A DialogFragment built through its Builder. The Builder collects a title, choice texts, icons, a
 * text color, a cancel label and a listener; build() attaches the Builder to a new sheet, and
 * show() adds the sheet through the Builder's FragmentManager. onCreateDialog reads the Builder
 * only then, turning each entry into a plain TextView row in a vertical LinearLayout inside a
 * bottom, full-width Dialog. A choice click sets isCancel to false before dismissing, so onDismiss
 * reports false; every other way of closing reports true.
 */
package com.branoro.widget;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.StringRes;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentManager;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * Choices at the bottom of the screen, an optional title over them and a cancel button under them.
 * The listener hears the chosen item, then the dismissal (isCancel: closed without a choice).
 */
public class ActionSheet extends DialogFragment {

    public interface ActionSheetListener {
        void onDismiss(ActionSheet actionSheet, boolean isCancel);

        void onOtherButtonClick(ActionSheet actionSheet, int index, ActionItem item);
    }

    /**
     * One choice: its text and the icon at its left (0 for none).
     */
    public static class ActionItem {
        public final String title;
        public final int drawable;

        ActionItem(String title, int drawable) {
            this.title = title;
            this.drawable = drawable;
        }
    }

    private Builder builder;
    /**
     * Set to false only by a choice click; the cancel row, the back key and outside touches leave
     * it true.
     */
    private boolean isCancel = true;

    public static Builder createBuilder(Context context, FragmentManager fragmentManager) {
        return new Builder(context, fragmentManager);
    }

    /**
     * Valid only on a sheet made by Builder.build(), which sets builder.
     */
    public void show() {
        show(builder.fragmentManager, "actionSheet");
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        if (builder == null) {
            // Restored after the activity was recreated: the builder (choices, listener) is not kept, so the sheet closes.
            dismiss();
            // Returns a base Dialog so the framework still gets one while the dismissal goes
            // through.
            return super.onCreateDialog(savedInstanceState);
        }
        Context context = builder.context;
        LinearLayout sheet = new LinearLayout(context);
        sheet.setOrientation(LinearLayout.VERTICAL);
        if (builder.title != null) {
            sheet.addView(row(context, builder.title, 0, null));
        }
        for (int i = 0; i < builder.titles.length; i++) {
            final int index = i;
            // Icons pair with titles by position, and missing ones become 0. For example, three
            // titles with drawables [a] give icons a, 0 and 0; extra drawables are ignored.
            final ActionItem item = new ActionItem(builder.titles[i], i < builder.drawables.size() ? builder.drawables.get(i) : 0);
            TextView button = row(context, item.title, item.drawable, v -> {
                isCancel = false;
                // dismiss() runs before the listener hears the choice, and isCancel is already
                // false by then.
                dismiss();
                if (builder.listener != null) {
                    builder.listener.onOtherButtonClick(this, index, item);
                }
            });
            // A color of 0 counts as unset, so the rows keep the TextView's default color.
            if (builder.otherButtonTextColor != 0) {
                button.setTextColor(builder.otherButtonTextColor);
            }
            sheet.addView(button);
        }
        // This row appears only when a string resource was set. It only dismisses, so the listener
        // hears isCancel=true.
        if (builder.cancelTitle != 0) {
            sheet.addView(row(context, context.getString(builder.cancelTitle), 0, v -> dismiss()));
        }
        Dialog dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(sheet);
        // False unless the Builder set it, so by default touches outside do not close the sheet.
        dialog.setCanceledOnTouchOutside(builder.cancelableOnTouchOutside);
        Window window = dialog.getWindow();
        window.setGravity(Gravity.BOTTOM);
        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        return dialog;
    }

    private static TextView row(Context context, CharSequence title, int drawable, View.OnClickListener onClick) {
        TextView row = new TextView(context);
        // 14 dp in pixels; at density 2.0 that is 28 px on every side.
        int padding = (int) (14 * context.getResources().getDisplayMetrics().density);
        row.setPadding(padding, padding, padding, padding);
        row.setGravity(Gravity.CENTER);
        row.setText(title);
        // A drawable of 0 sets no left icon, which the title and cancel rows rely on.
        row.setCompoundDrawablesWithIntrinsicBounds(drawable, 0, 0, 0);
        row.setOnClickListener(onClick);
        return row;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        // A sheet restored without its builder closes silently, without calling the listener.
        if (builder != null && builder.listener != null) {
            builder.listener.onDismiss(this, isCancel);
        }
    }

    public static class Builder {
        private final Context context;
        private final FragmentManager fragmentManager;
        private String title;
        /**
         * Empty by default, so a sheet without setOtherButtonTitles shows no choice rows.
         */
        private String[] titles = new String[0];
        private List<Integer> drawables = new ArrayList<>();
        private int otherButtonTextColor;
        @StringRes
        private int cancelTitle;
        private boolean cancelableOnTouchOutside;
        private ActionSheetListener listener;

        Builder(Context context, FragmentManager fragmentManager) {
            this.context = context;
            this.fragmentManager = fragmentManager;
        }

        public Builder setTitle(String title) {
            this.title = title;
            return this;
        }

        public Builder setOtherButtonTitles(String... titles) {
            this.titles = titles;
            return this;
        }

        public Builder setOtherButtonDrawables(List<Integer> drawables) {
            this.drawables = drawables;
            return this;
        }

        public Builder setOtherButtonTextColor(int color) {
            this.otherButtonTextColor = color;
            return this;
        }

        public Builder setCancelButtonTitle(@StringRes int cancelTitle) {
            this.cancelTitle = cancelTitle;
            return this;
        }

        public Builder setCancelableOnTouchOutside(boolean cancelable) {
            this.cancelableOnTouchOutside = cancelable;
            return this;
        }

        public Builder setListener(ActionSheetListener listener) {
            this.listener = listener;
            return this;
        }

        /**
         * The sheet keeps this Builder itself, so setter calls made before the dialog is created
         * still show.
         */
        public ActionSheet build() {
            ActionSheet sheet = new ActionSheet();
            sheet.builder = this;
            return sheet;
        }
    }
}
