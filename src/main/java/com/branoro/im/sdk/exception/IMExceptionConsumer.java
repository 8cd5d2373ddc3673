package com.branoro.im.sdk.exception;

import android.util.Log;

import io.reactivex.functions.Consumer;

/**
 * Rx error consumer: only IMResponseException reaches onError, every other error is just logged.
 */
public abstract class IMExceptionConsumer implements Consumer<Throwable> {

    @Override
    public void accept(Throwable throwable) throws Exception {
        if (throwable instanceof IMResponseException
                && ((IMResponseException) throwable).getResponse() != null) {
            IMResponseException responseException = (IMResponseException) throwable;
            // Only an exception that carries a response reaches here; one built from a Throwable
            // has a null response and is logged below.
            onError(responseException.getResponse().getErrorCode(), responseException.getResponse().getErrorMsg());
        }
        else {
            // getLocalizedMessage may be null, and Log.d does not accept a null message.
            Log.d("MLog", String.valueOf(throwable.getLocalizedMessage()));
        }
    }

    public abstract void onError(String code, String msg);

}
