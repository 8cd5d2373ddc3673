/*
 * Treats as an emoji any char outside the allowed XML-style ranges, testing one UTF-16 unit at a
 * time. It uses this test to count, detect or strip such chars, and all three public methods share
 * isEmojiCharacter.
 */
package com.branoro.utils;

import android.text.TextUtils;

import com.branoro.common.sdk.log.MLog;

/**
 * @ClassName: EmojiUtil
 * @Description: Emjoi
 */
public class EmojiUtil {

    public static int getEmojis(String value) {
        int emojis = 0;
        int texts = 0;
        // texts is counted only so it can appear in the debug log line.
        for (int i = 0, length = value.length(); i < length; i++) {
            char c = value.charAt(i);
            if (isEmojiCharacter(c)) {
                emojis++;
            } else {
                texts++;
            }
        }
        MLog.d("getEmojis emojis: %d texts: %d", emojis ,texts);
        // Integer division: 5 flagged chars return 2, and a single flagged char returns 0.
        return emojis / 2; // 表情占两个字符位置
    }


    /**
     * 判断是否包含emoji
     */
    public static boolean containsEmoji(String string) {
        if (TextUtils.isEmpty(string))
            return false;
        int len = string.length();
        for (int i = 0; i < len; i++) {
            char c1 = string.charAt(i);
            if (isEmojiCharacter(c1)) {
                return true;
            }
        }
        return false;
    }

    public static String filterEmoji(String source) {
        if (!containsEmoji(source)) {
            return source;// 如果不包含，直接返回
        }
        // Created lazily on the first kept char. An input made only of flagged chars leaves it
        // null, which is how that case is detected below.
        StringBuilder buf = null;

        int len = source.length();

        for (int i = 0; i < len; i++) {
            char codePoint = source.charAt(i);

            if (!isEmojiCharacter(codePoint)) {
                if (buf == null) {
                    buf = new StringBuilder(source.length());
                }
                buf.append(codePoint);
            }
        }

        if (buf == null) {
            return "";// 全部都是 emoji表情，过滤后为空字符串
        } else {
            if (buf.length() == len) {// 这里的意义在于尽可能少的toString，因为会重新生成字符串
                return source;
            } else {
                return buf.toString();
            }
        }

    }

    /**
     * Returns true for control chars other than NUL, tab, newline and carriage return. It also
     * returns true for every surrogate half from 0xD800 to 0xDFFF, and for 0xFFFE and 0xFFFF.
     */
    private static boolean isEmojiCharacter(char codePoint) {
        return !((codePoint == 0x0) || (codePoint == 0x9) || (codePoint == 0xA) || (codePoint == 0xD) || ((codePoint >= 0x20) && (codePoint <= 0xD7FF))
                || ((codePoint >= 0xE000) && (codePoint <= 0xFFFD)));
    }

}
