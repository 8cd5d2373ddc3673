package com.branoro.luckymoney.exception;

/**
 * A failed rob or split on the new lucky money API, reported with the time the call took.
 */
public class NewRobSpliteExeception extends Exception {
    /**
     * cause keeps the underlying error for getCause() and stack traces.
     */
    public NewRobSpliteExeception(String message, Throwable cause) {
        super(message, cause);
    }
}
