package com.drarezo.http.error;

/**
 * The server refused the access token as expired (60004, 30004, 15010): a new login is due.
 */
public class AccessTokenExpiredException extends McHttpException {

    /**
     * Its own type so callers can catch an expired token apart from other errors.
     */
    public AccessTokenExpiredException(int errorCode, String message) {
        super(errorCode, message);
    }
}
