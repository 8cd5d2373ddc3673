package com.drarezo.sticker.emojicon;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.TextView;

/**
 * Keeps the emoji of a plain TextView's text at its text size as the text changes.
 */
public class EmojixTextWatcher implements TextWatcher {
    private final TextView textView;

    public EmojixTextWatcher(TextView textView) {
        this.textView = textView;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        // Setting spans is not a text change, so this does not call itself again.
        EmojiconHandler.addEmojis(s, (int) textView.getTextSize());
    }
}
