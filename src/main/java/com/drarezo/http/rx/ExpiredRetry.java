package com.drarezo.http.rx;

import com.drarezo.http.error.AccessTokenExpiredException;
import com.drarezo.http.error.ErrorHandler;
import com.drarezo.http.result.Result;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.ObservableTransformer;

/**
 * A request whose answer says the token has expired logs in again (the re-login function) and is
 * made once more. Other failures are retried up to maxRetryCount times.
 */
public class ExpiredRetry<T extends Result> implements ObservableTransformer<T, T> {

    private final AbsRequestReLoginFunction<?> reLoginFunction;
    private final int maxRetryCount;

    public ExpiredRetry(AbsRequestReLoginFunction<?> reLoginFunction) {
        // A count of 0 means failures other than an expired token are not retried at all.
        this(reLoginFunction, 0);
    }

    public ExpiredRetry(AbsRequestReLoginFunction<?> reLoginFunction, int maxRetryCount) {
        this.reLoginFunction = reLoginFunction;
        this.maxRetryCount = maxRetryCount;
    }

    @Override
    public ObservableSource<T> apply(Observable<T> upstream) {
        // Order matters: retry lets expired-token errors through untouched, so only retryWhen
        // re-logs in for them. Other errors reach retryWhen once retry has used up its count.
        return upstream
                .flatMap(result -> {
                    AccessTokenExpiredException expired = ErrorHandler.parseResult(result);
                    // An expired token arrives as an ordinary Result, so it is turned into an
                    // error here for the retry operators to see.
                    return expired != null ? Observable.<T>error(expired) : Observable.just(result);
                })
                .retry(maxRetryCount, throwable -> !(throwable instanceof AccessTokenExpiredException))
                .retryWhen(reLoginFunction);
    }
}
