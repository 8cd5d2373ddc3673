/*
 * Expired-token retry that plugs RequestReLoginFunction into ExpiredRetry.
 */
package com.branoro.map.sdk.rest.result;

import com.drarezo.http.result.Result;
import com.drarezo.http.rx.ExpiredRetry;

public final class Retry<T extends Result> extends ExpiredRetry<T> {

    private static final int DEFAULT_MAX_RETRY = 1;

    public Retry() {
        super(new RequestReLoginFunction(DEFAULT_MAX_RETRY));
    }

    public Retry(int maxRetryCount) {
        // maxRetryCount goes only to ExpiredRetry; the re-login function is still built with
        // DEFAULT_MAX_RETRY, which is 1.
        super(new RequestReLoginFunction(DEFAULT_MAX_RETRY), maxRetryCount);
    }
}
