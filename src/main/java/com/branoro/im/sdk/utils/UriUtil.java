/*
 * Maps a user id to a string through one static helper, which returns empty for every input.
 */
package com.branoro.im.sdk.utils;

public class UriUtil {

    public static final String buildVCardUri(String userId) {
        return "";
    }

}
