package com.branoro.commonui.util;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.text.DecimalFormat;
import java.util.Locale;

public class StringUtil {

    /**
     * The index letter of a name: its first character upper-cased when it is A-Z, "#" otherwise.
     */
    public static String getLetter(String name) {
        if (TextUtils.isEmpty(name)) {
            return "#";
        }
        String first = name.substring(0, 1).toUpperCase(Locale.ENGLISH);
        return first.matches("[A-Z]") ? first : "#";
    }

    /**
     * The text with every occurrence of the keyword (case ignored) in the given color.
     */
    public static CharSequence setKeywordColor(Context context, CharSequence text, String keyword, int colorRes) {
        if (text == null || TextUtils.isEmpty(keyword)) {
            return text;
        }
        SpannableString spannable = new SpannableString(text);
        String lower = text.toString().toLowerCase(Locale.ENGLISH);
        String key = keyword.toLowerCase(Locale.ENGLISH);
        int color = ContextCompat.getColor(context, colorRes);
        for (int at = lower.indexOf(key); at >= 0; at = lower.indexOf(key, at + key.length())) {
            spannable.setSpan(new ForegroundColorSpan(color), at, at + key.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        return spannable;
    }

    /**
     * At most max characters of the text.
     */
    public static String sub(String text, int max) {
        return text == null || text.length() <= max ? text : text.substring(0, max);
    }

    public static String listToString(String[] items, char separator) {
        return items == null ? "" : TextUtils.join(String.valueOf(separator), items);
    }

    /**
     * An amount with two decimals: 3 gives "3.00".
     */
    public static String formatDecimal(double value) {
        return new DecimalFormat("0.00").format(value);
    }

    /**
     * A duration in seconds as "1h2m3s", "2m3s" or "3s".
     */
    public static String formatDuring(long seconds) {
        long h = seconds / 3600;
        long m = seconds % 3600 / 60;
        long s = seconds % 60;
        if (h > 0) {
            return h + "h" + m + "m" + s + "s";
        }
        return m > 0 ? m + "m" + s + "s" : s + "s";
    }

    /**
     * URL-encodes the text as UTF-8, the form the schedule server stores texts in.
     */
    public static String utf8(String text) {
        try {
            return text == null ? null : URLEncoder.encode(text, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * The reverse of utf8; a text that is not URL-encoded comes back as it is.
     */
    public static String decodeUtf8(String text) {
        try {
            return text == null ? null : URLDecoder.decode(text, "UTF-8");
        } catch (UnsupportedEncodingException | IllegalArgumentException e) {
            return text;
        }
    }
}
