/* Stand-in for Android-PickerView (com.bigkoo.pickerview): a dialog with a title, number wheels for the date (and
   for the time of day when the type has it) and Cancel/OK buttons; OK hands the picked time to the listener. */
package com.bigkoo.pickerview;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.NumberPicker;
import android.widget.TextView;

import java.util.Calendar;
import java.util.Date;

public class TimePickerView {

    /**
     * Only two of the library's types are defined here; the library also has hour-minute and other
     * subsets.
     */
    public enum Type { ALL, YEAR_MONTH_DAY }

    public interface OnTimeSelectListener {
        void onTimeSelect(Date date);
    }

    private final Dialog mDialog;
    private final TextView mTitle;
    private final NumberPicker mYear;
    private final NumberPicker mMonth;
    private final NumberPicker mDay;
    private final NumberPicker mHour;
    private final NumberPicker mMinute;
    private OnTimeSelectListener mListener;

    public TimePickerView(Context context, Type type) {
        // A plain centred Dialog here, unlike the library, which slides its picker in from the
        // bottom of the screen.
        mDialog = new Dialog(context);
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        mTitle = new TextView(context);
        mTitle.setGravity(Gravity.CENTER);
        root.addView(mTitle);

        LinearLayout wheels = new LinearLayout(context);
        wheels.setGravity(Gravity.CENTER);
        // The year range is fixed here; the library's setRange(startYear, endYear) is absent.
        mYear = wheel(wheels, 1900, 2100);
        mMonth = wheel(wheels, 1, 12);
        mDay = wheel(wheels, 1, 31);
        mHour = wheel(wheels, 0, 23);
        mMinute = wheel(wheels, 0, 59);
        if (type == Type.YEAR_MONTH_DAY) {
            mHour.setVisibility(View.GONE);
            mMinute.setVisibility(View.GONE);
        }
        NumberPicker.OnValueChangeListener monthChange = new NumberPicker.OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                fitDays();
            }
        };
        mYear.setOnValueChangedListener(monthChange);
        mMonth.setOnValueChangedListener(monthChange);
        root.addView(wheels);

        LinearLayout buttons = new LinearLayout(context);
        Button cancel = new Button(context);
        cancel.setText(android.R.string.cancel);
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mDialog.dismiss();
            }
        });
        Button ok = new Button(context);
        ok.setText(android.R.string.ok);
        ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mDialog.dismiss();
                if (mListener != null) {
                    mListener.onTimeSelect(getPickedTime());
                }
            }
        });
        buttons.addView(cancel, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1f));
        buttons.addView(ok, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1f));
        root.addView(buttons);
        mDialog.setContentView(root);
        setTime(null);
    }

    private static NumberPicker wheel(LinearLayout parent, int min, int max) {
        NumberPicker picker = new NumberPicker(parent.getContext());
        picker.setMinValue(min);
        picker.setMaxValue(max);
        parent.addView(picker);
        return picker;
    }

    private void fitDays() {
        Calendar month = Calendar.getInstance();
        month.clear();
        month.set(mYear.getValue(), mMonth.getValue() - 1, 1);
        mDay.setMaxValue(month.getActualMaximum(Calendar.DAY_OF_MONTH));
    }

    private Date getPickedTime() {
        Calendar calendar = Calendar.getInstance();
        calendar.clear();
        calendar.set(mYear.getValue(), mMonth.getValue() - 1, mDay.getValue());
        if (mHour.getVisibility() == View.VISIBLE) {
            calendar.set(Calendar.HOUR_OF_DAY, mHour.getValue());
            calendar.set(Calendar.MINUTE, mMinute.getValue());
        }
        return calendar.getTime();
    }

    /** Sets the wheels to a time; null means now. */
    public void setTime(Date date) {
        Calendar calendar = Calendar.getInstance();
        if (date != null) {
            calendar.setTime(date);
        }
        mYear.setValue(calendar.get(Calendar.YEAR));
        mMonth.setValue(calendar.get(Calendar.MONTH) + 1);
        fitDays();
        mDay.setValue(calendar.get(Calendar.DAY_OF_MONTH));
        mHour.setValue(calendar.get(Calendar.HOUR_OF_DAY));
        mMinute.setValue(calendar.get(Calendar.MINUTE));
    }

    public void setCyclic(boolean cyclic) {
        for (NumberPicker picker : new NumberPicker[]{mYear, mMonth, mDay, mHour, mMinute}) {
            picker.setWrapSelectorWheel(cyclic);
        }
    }

    public void setCancelable(boolean cancelable) {
        mDialog.setCancelable(cancelable);
    }

    public void setOnTimeSelectListener(OnTimeSelectListener listener) {
        mListener = listener;
    }

    public void setTitle(String title) {
        mTitle.setText(title);
    }

    public void show() {
        mDialog.show();
    }
}
