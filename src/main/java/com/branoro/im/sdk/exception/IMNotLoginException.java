/*
 * Checked exception, so every caller must catch or declare it; built from either a message or a
 * cause.
 */
package com.branoro.im.sdk.exception;

/**
 * 用户登出异常
 */
public class IMNotLoginException extends Exception {

    public IMNotLoginException(Throwable throwable) {
        super(throwable);
    }

    public IMNotLoginException(String message) {
        super(message);
    }

}
