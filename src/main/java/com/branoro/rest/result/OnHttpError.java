package com.branoro.rest.result;

import android.content.Context;

import com.drarezo.http.result.Result;
import com.drarezo.http.rx.AbstractOnHttpError;
import com.branoro.IOrgContext;
import com.branoro.common.sdk.log.MLog;

import io.reactivex.ObservableSource;

/**
 * Rx error handler for HTTP calls: apply logs the throwable through MLog, then lets
 * AbstractOnHttpError turn it into a Result stream, and report sends errors to
 * IOrgContext.reportException, ignoring the Context argument.
 */
public class OnHttpError<T> extends AbstractOnHttpError<T> {

    private IOrgContext mContext;

    public OnHttpError(IOrgContext context) {
        super(context.getApplicationContext());
        this.mContext = context;
    }

    @Override
    public ObservableSource<Result<T>> apply(Throwable throwable) throws Exception {
        MLog.e(throwable);
        return super.apply(throwable);
    }

    @Override
    public void report(Context context, Throwable throwable) {
       mContext.reportException(throwable);
    }
}
