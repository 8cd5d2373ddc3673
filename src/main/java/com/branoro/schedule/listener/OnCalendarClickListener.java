package com.branoro.schedule.listener;

import android.view.View;

/**
 * Receives taps on day cells, with the tapped view and its unpadded date.
 */
public interface OnCalendarClickListener {
    /** A day cell was tapped; date is "yyyy-M-d". */
    void click(View v, String date);
}
