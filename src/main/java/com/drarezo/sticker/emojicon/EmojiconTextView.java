/*
 * Sizes the emoji each time text is set: setText copies the text into a builder, marks its emoji
 * through EmojiconHandler and passes the builder on.
 */
package com.drarezo.sticker.emojicon;

import android.content.Context;
import android.support.v7.widget.AppCompatTextView;
import android.text.SpannableStringBuilder;
import android.util.AttributeSet;

/**
 * A TextView that draws the emoji of its text at the emoji size (by default the text size).
 */
public class EmojiconTextView extends AppCompatTextView {
    private int emojiconSize;

    public EmojiconTextView(Context context) {
        this(context, null);
    }

    public EmojiconTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        emojiconSize = (int) getTextSize();
    }

    public void setEmojiconSize(int pixels) {
        emojiconSize = pixels;
        // Setting the same text again reapplies the spans at the new size.
        setText(getText());
    }

    @Override
    public void setText(CharSequence text, BufferType type) {
        SpannableStringBuilder builder = new SpannableStringBuilder(text == null ? "" : text);
        // Zero or less falls back to the text size; the super constructor can call setText before
        // emojiconSize is assigned, while it is still 0.
        EmojiconHandler.addEmojis(builder, emojiconSize > 0 ? emojiconSize : (int) getTextSize());
        super.setText(builder, type);
    }
}
