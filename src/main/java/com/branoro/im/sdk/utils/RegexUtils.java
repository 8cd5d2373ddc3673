/*
 * Wraps Pattern.quote so any text matches as literal characters.
 */
package com.branoro.im.sdk.utils;

import java.util.regex.Pattern;

public class RegexUtils {

    /**
     * 转义后按字面匹配，如分隔符 "|" 用于 split 时不再是"或"。
     */
    public static String escapeRegex(String text) {
        return Pattern.quote(text);
    }
}
