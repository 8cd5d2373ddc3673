package com.branoro.model;

/**
 * What the wallet page reports after a payment: its result code and text, and whether it was paid.
 */
public class PayResult {
    private String result;
    private String retinfo;
    /**
     * Whether it was paid; result and retinfo carry the page's code and text.
     */
    private boolean success;

    public String getResult() {
        return result;
    }

    public String getRetinfo() {
        return retinfo;
    }

    public boolean isSuccess() {
        return success;
    }
}
