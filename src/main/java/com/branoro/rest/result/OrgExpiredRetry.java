package com.branoro.rest.result;

import com.drarezo.http.result.Result;
import com.drarezo.http.rx.ExpiredRetry;
import com.branoro.IOrgContext;
import com.branoro.map.sdk.rest.result.RequestReLoginFunction;

/**
 * For the organization server's requests: an answer saying the token has expired logs in again
 * (the session's secret key, as the app server's requests do) and the request is made once more.
 */
public class OrgExpiredRetry<T> extends ExpiredRetry<Result<T>> {

    public OrgExpiredRetry(IOrgContext context) {
        // Logging in again and retrying are done by RequestReLoginFunction. This class ties it to
        // Result answers.
        super(new RequestReLoginFunction(1));
    }
}
