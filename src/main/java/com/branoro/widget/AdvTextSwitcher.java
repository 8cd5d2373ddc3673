package com.branoro.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextSwitcher;
import android.widget.TextView;

/**
 * Shows one of its texts at a time; next() moves on to the following one, round and round.
 */
public class AdvTextSwitcher extends TextSwitcher {

    private String[] texts = new String[0];
    private int current;

    public AdvTextSwitcher(Context context, AttributeSet attrs) {
        super(context, attrs);
        setFactory(() -> new TextView(context));
    }

    public void setTexts(String[] texts) {
        this.texts = texts;
        current = 0;
        // An empty array leaves the shown text as it was, and next then does nothing.
        if (texts.length > 0)
            setCurrentText(texts[0]);
    }

    public void next() {
        if (texts.length > 0) {
            // Wraps after the last text; with 3 texts it shows 0, 1, 2, 0. setText animates the
            // change, while setCurrentText above does not.
            current = (current + 1) % texts.length;
            setText(texts[current]);
        }
    }
}
