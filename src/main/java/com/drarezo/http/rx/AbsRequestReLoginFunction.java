package com.drarezo.http.rx;

import com.drarezo.http.result.Result;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.functions.Function;

/**
 * For retryWhen: given the errors of a request, logs in again (at most maxRetryCount times) so
 * that the request is made again with a new token; its login's result T is not used further.
 */
public abstract class AbsRequestReLoginFunction<T> implements Function<Observable<? extends Throwable>, ObservableSource<Result<T>>> {

    /**
     * Defaults to one re-login. The count is read by the subclass that implements apply.
     */
    protected int maxRetryCount = 1;

    public AbsRequestReLoginFunction() {
    }

    public AbsRequestReLoginFunction(int maxRetryCount) {
        this.maxRetryCount = maxRetryCount;
    }
}
