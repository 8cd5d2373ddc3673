/*
 * Percent-encodes and decodes strings as UTF-8 in form style, where a space becomes "+".
 */
package com.melletix.k9.mail.helper;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.net.URLEncoder;

public class UrlEncodingHelper {
    public static String decodeUtf8(String s) {
        try {
            return URLDecoder.decode(s, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            // Java requires UTF-8 on every platform, so this exception is not expected to occur.
            throw new IllegalStateException(e);
        }
    }

    public static String encodeUtf8(String s) {
        try {
            return URLEncoder.encode(s, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }
}
