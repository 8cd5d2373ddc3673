package com.branoro.map.sdk.rest;

import com.drarezo.http.error.AccessTokenExpiredException;

/**
 * A request run through MapSDK.compact, which logs in again and runs it once more when the access
 * token has expired.
 */
public interface ExecuteCallBack {
    /**
     * Throw the expired-token error rather than handle it, so the retry can take place.
     */
    void doExecute() throws AccessTokenExpiredException;
}
