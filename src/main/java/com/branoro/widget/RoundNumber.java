package com.branoro.widget;

import android.content.Context;
import android.support.v7.widget.AppCompatTextView;
import android.util.AttributeSet;
import android.view.View;

/**
 * An unread count in a round badge: hidden at zero, "99+" past 99.
 */
public class RoundNumber extends AppCompatTextView {

    public RoundNumber(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setNumber(int number) {
        // Zero and negative counts hide the badge; 100 and above show "99+".
        setVisibility(number > 0 ? View.VISIBLE : View.GONE);
        setText(number > 99 ? "99+" : String.valueOf(number));
    }
}
