package com.drarezo.weex;

/**
 * A module method's answer to the page on failure: a non-zero code and the message.
 */
public class WXErrorResult {
    public final int code;
    public final String msg;

    public WXErrorResult(String msg) {
        // -1 is the code when none is given; success uses 0.
        this(-1, msg);
    }

    public WXErrorResult(int code, String msg) {
        this.code = code;
        this.msg = msg;
    }
}
