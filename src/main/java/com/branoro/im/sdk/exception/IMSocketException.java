/*
 * Unchecked exception carrying only a message, with no cause attached.
 */
package com.branoro.im.sdk.exception;

public class IMSocketException extends RuntimeException {

    public IMSocketException(String message) {
        super(message);
    }

}
