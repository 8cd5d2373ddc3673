package com.drarezo.mail.helper;

import android.text.Html;
import android.text.Spanned;
import android.text.TextUtils;

public class HtmlConverter {

    /** Plain text as HTML: escaped, line breaks kept. */
    public static String textToHtml(String text) {
        // CRLF becomes LF before LF becomes <br>, so a Windows line end gives one break and no
        // stray \r. Null gives an empty div.
        return "<div>" + TextUtils.htmlEncode(text == null ? "" : text).replace("\r\n", "\n").replace("\n", "<br>") + "</div>";
    }

    /** The visible text of HTML, white space collapsed. */
    public static String htmlToText(String html) {
        // Style and script elements go with their content, case-insensitively and across lines, or
        // fromHtml would show their text. The object characters it inserts for images become
        // spaces.
        return Html.fromHtml(html.replaceAll("(?is)<(style|script)[^>]*>.*?</\\1>", "")).toString()
                .replace('\uFFFC', ' ').replaceAll("\\s+", " ").trim();
    }

    public static Spanned htmlToSpanned(String html) {
        return Html.fromHtml(html);
    }

    /** A status note shown in place of a message body. */
    public static String wrapStatusMessage(String status) {
        // The status is escaped, so it shows as text.
        return "<div style=\"text-align:center; color:grey;\">" + TextUtils.htmlEncode(status) + "</div>";
    }
}
