/*
 * Holds one emoji as the string built from its code point.
 */
package com.drarezo.sticker.emojicon.emoji;

import com.drarezo.sticker.emojicon.Emoticon;

/**
 * A Unicode emoji.
 */
public class Emojicon implements Emoticon {
    private final String emoji;

    public Emojicon(int codePoint) {
        // Code points above 0xFFFF become a surrogate pair of two chars.
        this.emoji = new String(Character.toChars(codePoint));
    }

    @Override
    public String value() {
        return emoji;
    }
}
