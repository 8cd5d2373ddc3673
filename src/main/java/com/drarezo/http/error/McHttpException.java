package com.drarezo.http.error;

/**
 * A request the server answered with an error code (Result.code).
 */
public class McHttpException extends RuntimeException {

    private final int errorCode;

    /**
     * errorCode is the server's Result.code. AbstractOnHttpError copies it into the Result it
     * resumes with.
     */
    public McHttpException(int errorCode, String message) {
        super(message);
        this.errorCode = errorCode;
    }

    public int getErrorCode() {
        return errorCode;
    }
}
