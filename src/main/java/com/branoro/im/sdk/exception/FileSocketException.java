/*
 * Unchecked exception that carries a message together with the underlying cause.
 */
package com.branoro.im.sdk.exception;

public class FileSocketException extends RuntimeException {

    public FileSocketException(String errorMsg,Throwable cause) {
        super(errorMsg,cause);
    }

}
