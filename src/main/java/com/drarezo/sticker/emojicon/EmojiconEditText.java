package com.drarezo.sticker.emojicon;

import android.content.Context;
import android.support.v7.widget.AppCompatEditText;
import android.util.AttributeSet;

/**
 * An EditText that draws the emoji typed into it at its text size.
 */
public class EmojiconEditText extends AppCompatEditText {

    public EmojiconEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        // After each edit, emoji are resized to the view's current text size.
        addTextChangedListener(new EmojixTextWatcher(this));
    }
}
