/*
 * Base observer for service calls: on error it disposes itself, may show a toast, then passes the
 * error to onFailed.
 */
package com.branoro.serviceno.rest;

import com.drarezo.http.result.Result;
import com.branoro.map.sdk.rest.result.MapObserver;

public abstract class SNRestObserver<T extends Result> extends MapObserver<T> {

    private static final String TAG = SNRestObserver.class.getSimpleName();

    @Override
    public void onError(Throwable e) {
        // An observer that is already disposed ignores the error.
        if(isDisposed()){
            return;
        }
        dispose();
        // showToast(e) only decides whether a toast appears; onFailed still runs either way.
        if (showToast(e)) {
            SNErrorHandler.showError(e);
        }
        onFailed(e);
    }
}
