/*
 * Unchecked exception for a failed SDK request: it either wraps a cause, leaving the response
 * null, or holds the server response and builds its message from it.
 */
package com.branoro.im.sdk.exception;

import android.annotation.SuppressLint;

import com.branoro.im.sdk.network.IMResponse;

/**
 * SDK请求后出现的错误异常
 */
public class IMResponseException extends RuntimeException {

    private IMResponse response;

    public IMResponseException(Throwable throwable) {
        super(throwable);
    }

    @SuppressLint("DefaultLocale")
    public IMResponseException(IMResponse response) {
        // Message format is "[code] text"; for example, code E1 with text denied gives "[E1]
        // denied".
        super(String.format("[%s] %s", response.getErrorCode(), response.getErrorMsg()));
        this.response = response;
    }

    public IMResponse getResponse() {
        return response;
    }

    public void setResponse(IMResponse response) {
        this.response = response;
    }
}
