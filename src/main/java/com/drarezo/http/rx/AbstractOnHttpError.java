package com.drarezo.http.rx;

import android.content.Context;

import com.drarezo.http.error.McHttpException;
import com.drarezo.http.result.Result;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.functions.Function;

/**
 * For onErrorResumeNext: a failed request is reported and goes on as a Result that says the
 * same (a server error keeps its code, so Result.check raises it again; others get code 0).
 */
public abstract class AbstractOnHttpError<T> implements Function<Throwable, ObservableSource<Result<T>>> {

    protected final Context mContext;

    public AbstractOnHttpError(Context context) {
        mContext = context;
    }

    public abstract void report(Context context, Throwable throwable);

    @Override
    public ObservableSource<Result<T>> apply(Throwable throwable) throws Exception {
        // Reported here, before the conversion, because the stream that resumes carries a Result
        // and no longer the throwable.
        report(mContext, throwable);
        return Observable.just(AbstractOnHttpError.<T>toResult(throwable));
    }

    static <T> Result<T> toResult(Throwable throwable) {
        // A throwable without a message, such as a bare NullPointerException, falls back to its
        // toString, so the Result still gets text.
        Result<T> result = Result.httpError(throwable.getMessage() != null ? throwable.getMessage() : throwable.toString());
        // Only a server error carries its own code; every other failure keeps the code httpError
        // set.
        if (throwable instanceof McHttpException) {
            result.setCode(((McHttpException) throwable).getErrorCode());
        }
        return result;
    }
}
