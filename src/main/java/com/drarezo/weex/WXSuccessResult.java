package com.drarezo.weex;

/**
 * A module method's answer to the page on success: code 0 and the data, if any.
 */
public class WXSuccessResult {
    public final int code = 0;
    public final String data;

    public WXSuccessResult() {
        // With no data, data stays null and code remains 0.
        this(null);
    }

    public WXSuccessResult(String data) {
        this.data = data;
    }
}
