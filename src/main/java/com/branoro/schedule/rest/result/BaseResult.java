package com.branoro.schedule.rest.result;

/**
 * Reply of the calendar server to an add or update; code 0 means success.
 */
public class BaseResult {
    /**
     * Check code before using anything else in the reply; any nonzero value is a failure.
     */
    private int code;
    private String msg;

    public int getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }
}
