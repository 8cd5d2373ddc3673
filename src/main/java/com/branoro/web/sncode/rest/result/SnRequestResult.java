package com.branoro.web.sncode.rest.result;

/**
 * The SN server's answer to checkSN: callbackStatus "1" (known, never written) or "3" (written
 * before) lets the write go on, "2" means written too many times; anything else is an unknown SN.
 */
public class SnRequestResult {

    /**
     * Kept as a string, so compare it with "1", "2" and "3", not with ints. It is null when the
     * answer lacks it.
     */
    private String callbackStatus;

    public String getCallbackStatus() {
        return callbackStatus;
    }
}
