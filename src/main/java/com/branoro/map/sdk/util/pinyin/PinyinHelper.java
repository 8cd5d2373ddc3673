/*
 * Converts text to lowercase pinyin without tones, one char at a time, using pinyin4j. A char with
 * readings adds its first reading. Any other char is copied as it is. The separator goes before a
 * reading only when something is already in the output, so "北京" with " " gives "bei jing", "a北"
 * gives "a bei", and "北a" gives "beia".
 */
package com.branoro.map.sdk.util.pinyin;

import net.sourceforge.pinyin4j.format.HanyuPinyinCaseType;
import net.sourceforge.pinyin4j.format.HanyuPinyinOutputFormat;
import net.sourceforge.pinyin4j.format.HanyuPinyinToneType;
import net.sourceforge.pinyin4j.format.HanyuPinyinVCharType;
import net.sourceforge.pinyin4j.format.exception.BadHanyuPinyinOutputFormatCombination;

/**
 * Turns Chinese text into pinyin for sorting and indexing names: each Chinese character becomes
 * its first reading, other characters are kept as they are.
 */
public class PinyinHelper {

    public static String convertToPinyinString(String str, String separator, PinyinFormat pinyinFormat) {
        HanyuPinyinOutputFormat format = new HanyuPinyinOutputFormat();
        format.setCaseType(HanyuPinyinCaseType.LOWERCASE);
        format.setToneType(HanyuPinyinToneType.WITHOUT_TONE);
        // WITH_V writes ü as v, so the output holds only ASCII letters for Chinese chars.
        format.setVCharType(HanyuPinyinVCharType.WITH_V);
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < str.length(); i++) {
            char c = str.charAt(i);
            String[] readings = null;
            try {
                readings = net.sourceforge.pinyin4j.PinyinHelper.toHanyuPinyinStringArray(c, format);
            } catch (BadHanyuPinyinOutputFormatCombination e) {
                // The format above is fixed, so a bad combination cannot come from the input; it
                // is rethrown unchecked.
                throw new IllegalStateException(e);
            }
            // pinyin4j gives null for a char that is not Chinese, which falls to the else branch.
            if (readings != null && readings.length > 0) {
                if (sb.length() > 0) {
                    sb.append(separator);
                }
                sb.append(readings[0]);
            } else {
                sb.append(c);
            }
        }
        return sb.toString();
    }
}
