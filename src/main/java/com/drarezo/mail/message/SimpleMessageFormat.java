/*
 * TEXT builds a text/plain body and HTML builds a text/html one.
 */
package com.drarezo.mail.message;

public enum SimpleMessageFormat {
    TEXT, HTML
}
