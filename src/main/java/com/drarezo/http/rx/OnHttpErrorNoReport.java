package com.drarezo.http.rx;

import android.content.Context;

import com.drarezo.http.result.Result;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.functions.Function;

/**
 * For onErrorResumeNext on a stream of Results: a failed request goes on, unreported, as a Result
 * that says the same (see AbstractOnHttpError).
 */
public class OnHttpErrorNoReport<T extends Result> implements Function<Throwable, ObservableSource<T>> {

    public OnHttpErrorNoReport(Context context) {
    }

    @SuppressWarnings("unchecked")
    @Override
    public ObservableSource<T> apply(Throwable throwable) {
        // Same conversion as AbstractOnHttpError, so a server error keeps its code, but no report
        // is made.
        return Observable.just((T) AbstractOnHttpError.toResult(throwable));
    }
}
