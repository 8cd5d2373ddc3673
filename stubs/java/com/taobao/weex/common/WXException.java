/* Stand-in for Weex (Alibaba's JS-driven native UI engine): the error for a failed registration or module call. */
package com.taobao.weex.common;

public class WXException extends Exception {
    public WXException(String message) {
        super(message);
    }

    public WXException(String message, Throwable cause) {
        super(message, cause);
    }
}
