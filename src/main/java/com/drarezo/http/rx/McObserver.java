package com.drarezo.http.rx;

import android.content.Context;

import com.drarezo.http.error.ErrorHandler;

import io.reactivex.observers.DisposableObserver;

/**
 * Observer of a request: the value goes to onSuccess; an error (or an exception thrown by
 * onSuccess) goes to onFailed, then to a toast when showToast says so, then to report when
 * needToReport says so.
 */
public abstract class McObserver<T> extends DisposableObserver<T> {

    protected Context mContext;

    public McObserver(Context context) {
        mContext = context;
    }

    public abstract void onSuccess(T t) throws Exception;

    public abstract void onFailed(Throwable e);

    public abstract void report(Context context, Throwable e);

    /**
     * Whether the error is shown to the user (ErrorHandler.showError).
     */
    public boolean showToast(Throwable e) {
        // Every error is shown by default; override this to keep expected errors quiet.
        return true;
    }

    public boolean needToReport(Throwable throwable) {
        return true;
    }

    @Override
    public void onNext(T t) {
        try {
            // An exception from onSuccess takes the error path, so onFailed, the toast and the
            // report also cover the consumer's own failure.
            onSuccess(t);
        } catch (Exception e) {
            onError(e);
        }
    }

    @Override
    public void onError(Throwable e) {
        // onFailed runs before the toast and the report. onFinal comes last on the error path and
        // on completion alike.
        onFailed(e);
        if (showToast(e)) {
            ErrorHandler.showError(mContext, e);
        }
        if (needToReport(e)) {
            report(mContext, e);
        }
        onFinal();
    }

    @Override
    public void onComplete() {
        onFinal();
    }

    /**
     * Runs last, after a success as after a failure.
     */
    public void onFinal() {
    }
}
