package com.branoro.map.sdk.util.pinyin;

/**
 * How pinyin is written out.
 */
public enum PinyinFormat {
    /**
     * The only format there is; tone marks are left out.
     */
    WITHOUT_TONE
}
