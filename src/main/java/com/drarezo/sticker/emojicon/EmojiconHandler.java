package com.drarezo.sticker.emojicon;

import android.text.Spannable;
import android.text.style.AbsoluteSizeSpan;

/**
 * Draws the emoji in a text at the emoji size: each emoji gets a size span.
 */
public final class EmojiconHandler {

    private EmojiconHandler() {
    }

    public static void addEmojis(Spannable text, int emojiSize) {
        // Old size spans are removed first so that repeated calls do not stack them. Any other
        // size span in the text goes too.
        for (AbsoluteSizeSpan span : text.getSpans(0, text.length(), AbsoluteSizeSpan.class)) {
            text.removeSpan(span);
        }
        for (int i = 0; i < text.length(); ) {
            // Steps by code point so that an emoji outside the BMP, two chars long, gets a single
            // span.
            int codePoint = Character.codePointAt(text, i);
            int length = Character.charCount(codePoint);
            if (isEmoji(codePoint)) {
                text.setSpan(new AbsoluteSizeSpan(emojiSize), i, i + length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
            i += length;
        }
    }

    /**
     * Only single code points are checked, so each part of a joined sequence gets its own span.
     */
    static boolean isEmoji(int codePoint) {
        return (codePoint >= 0x1F300 && codePoint <= 0x1FAFF) || (codePoint >= 0x2600 && codePoint <= 0x27BF);
    }

    /**
     * A face typed as its code in brackets, such as "[smile]".
     */
    public static class QQFace implements Emoticon {
        private final String code;

        public QQFace(String code) {
            this.code = code;
        }

        @Override
        public String value() {
            return code;
        }
    }
}
