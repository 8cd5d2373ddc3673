package com.melletix.k9.mail.internet;

import android.text.TextUtils;
import android.webkit.MimeTypeMap;

import org.apache.james.mime4j.codec.DecodeMonitor;
import org.apache.james.mime4j.codec.DecoderUtil;
import org.apache.james.mime4j.util.MimeUtil;

import java.util.Locale;

public class MimeUtility {
    public static final String DEFAULT_ATTACHMENT_MIME_TYPE = "application/octet-stream";

    public static String unfold(String s) {
        // Removes the CR and LF of folded lines but keeps the whitespace after them, as unfolding
        // requires.
        return s == null ? null : s.replaceAll("\r|\n", "");
    }

    /** Unfolds a header value and decodes its RFC 2047 encoded words. */
    public static String unfoldAndDecode(String s) {
        return s == null ? null : DecoderUtil.decodeEncodedWords(unfold(s), DecodeMonitor.SILENT);
    }

    /**
     * A parameter of a header value such as {@code attachment; filename="a b.pdf"; size=12}; with a null name,
     * the value before the first ";". Parameter names compare without case.
     */
    public static String getHeaderParameter(String header, String name) {
        if (header == null) {
            return null;
        }
        // Splits on ";" only outside double quotes: the lookahead needs an even number of quotes
        // after it. So attachment; filename="a;b.pdf" gives two parts.
        String[] parts = header.split(";(?=(?:[^\"]*\"[^\"]*\")*[^\"]*$)");
        if (name == null) {
            return parts[0].trim();
        }
        for (int i = 1; i < parts.length; i++) {
            String part = parts[i].trim();
            int eq = part.indexOf('=');
            if (eq > 0 && part.substring(0, eq).trim().equalsIgnoreCase(name)) {
                String value = part.substring(eq + 1).trim();
                // Surrounding quotes are dropped; anything escaped inside them is left as it is.
                if (value.length() >= 2 && value.startsWith("\"") && value.endsWith("\"")) {
                    value = value.substring(1, value.length() - 1);
                }
                return value;
            }
        }
        return null;
    }

    public static String getMimeTypeByExtension(String filename) {
        int dot = filename == null ? -1 : filename.lastIndexOf('.');
        if (dot >= 0) {
            String extension = filename.substring(dot + 1).toLowerCase(Locale.US);
            // ics is answered directly, without asking the platform's table.
            if (extension.equals("ics")) {
                return "text/calendar";
            }
            String type = MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension);
            if (!TextUtils.isEmpty(type)) {
                return type;
            }
        }
        // No extension, or one the platform does not know, gives application/octet-stream.
        return DEFAULT_ATTACHMENT_MIME_TYPE;
    }

    /** The transfer encoding a part of this type is written in. */
    public static String getEncodingforType(String type) {
        // Text types go quoted-printable; everything else goes base64.
        if (type != null && type.toLowerCase(Locale.US).startsWith("text/")) {
            return MimeUtil.ENC_QUOTED_PRINTABLE;
        }
        return MimeUtil.ENC_BASE64;
    }
}
