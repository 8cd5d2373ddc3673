package com.branoro.news.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.EditText;

/**
 * The news search box, an edit text with its search icon as a compound drawable.
 */
public class DrawableEditText extends EditText {

    /**
     * This is the only constructor, the one layout inflation uses, so the view cannot be made in
     * code from a Context alone.
     */
    public DrawableEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
